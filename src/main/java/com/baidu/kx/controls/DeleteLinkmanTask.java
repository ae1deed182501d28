package com.baidu.kx.controls;

import android.app.Dialog;
import android.os.AsyncTask;

import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;

/**
 * Adds the chosen contacts to the favourites off the UI thread and dismisses the progress dialog
 * afterwards.
 */
class DeleteLinkmanTask extends AsyncTask {
    int                result = -1;

    final ArrayList    linkmen;

    final Dialog       dialog;

    final LinkmanView  view;

    DeleteLinkmanTask(final LinkmanView viewIn, final ArrayList arrayList, final Dialog dialogIn) {
        super();
        view = viewIn;
        linkmen = arrayList;
        dialog = dialogIn;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // The chooser hands back raw contact ids (Integer); each one is starred.
        for (Object id : linkmen) {
            ContactManager.getInstance().setContactFlag(((Integer) id).longValue(), true);
        }
        result = linkmen.size();
        // Code 2002 asks the handler to refresh groups and contacts on the UI thread.
        view.handler.sendEmptyMessage(2002);
        KxLog.logVerbose("LinkmanView", "operate num: " + result);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The parameter here is always null and hides the result field.
        dialog.dismiss();
    }
}
