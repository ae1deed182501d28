/*
 * Asynchronous task that queries or updates the nickname list through ContactManager, with the
 * operation picked by an Integer given to execute. The work runs on a worker thread; onPostExecute
 * then runs on the UI thread and, after a successful query, caches the list in the activity and
 * rebinds each row of the nickname layout through the activity's adapter.
 */
package com.baidu.contacts;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;

import java.util.List;

class NickNameOperateTask extends AsyncTask {
	final NickNameEditActivity activity;
	
    /**
     * Handed to ContactManager for both operations and cached by the activity after a successful
     * query.
     */
    private List nickNames = null;
    private int operationType = 0;
    /**
     * Set only by a query, so after an update it stays false and no refresh happens.
     */
    private boolean succeeded = false;

    public NickNameOperateTask(NickNameEditActivity activity, List nickNames) {
    	super();
    	this.activity = activity;
        this.nickNames = nickNames;
    }


    @Override
    protected Object doInBackground(Object[] nullValue) {
        // The first execute argument must be an Integer; another type throws ClassCastException
        // and an empty array throws an index exception.
        Integer operateValue = (Integer) nullValue[0];
        // Unboxing a null argument here would throw NullPointerException.
        operationType = operateValue;
        
        KxLog.logVerbose("NickNameEditActivity", "NickNameOperateTask doInBackground:" + operationType + ","
                + nickNames.size());
        
        // 0: query, 1: update
        if (operationType == 0) {
            succeeded = ContactManager.getInstance().queryNickNames(nickNames);
        } else if (operationType == 1) {
            ContactManager.getInstance().updateNickNames(nickNames);
        }
        
        return null;
    }

    
    @Override
    protected void onPostExecute(Object obj) {
        KxLog.logVerbose("NickNameEditActivity", "NickNameOperateTask onPostExecute:" + operationType + ","
                + succeeded);
        
        // Refresh happens on the UI thread and only after a successful query; a failed query
        // leaves the list untouched. The rows sit in a plain layout, so each is bound again.
        if (succeeded && operationType == 0) {
        	activity.cacheNickNames(nickNames);
        	LinearLayout rows = (LinearLayout) activity.findViewById(R.id.NicknameList);
        	for (int i = 0; i < rows.getChildCount(); i++) {
        	    activity.adapter.getView(i, rows.getChildAt(i), rows);
        	}
        }
        
        super.onPostExecute(obj);
    }
}
