/*
 * Deletes the chosen conversations or messages in the background for the multi-choose screen,
 * choosing the manager call by the activity's dataType. The count is kept in a field and read on
 * the UI thread, where the progress dialog is closed and a toast reports the outcome. The activity
 * finishes on both success and failure, and result code 1014 is set only on success.
 */
package com.baidu.contacts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.kx.chat.MessageManager;
import com.baidu.sim.util.KxLog;

import java.util.List;

// AsyncTask for delete message
class MessageDeleteTask extends AsyncTask<Object, Object, Object> {
    final MultiChooseDelActivity activity;
    final List                     messages;

    int                            deleteCount = -1;

    MessageDeleteTask(MultiChooseDelActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // Type 0 deletes whole conversations. Types 4 and 5 and every other value delete
        // individual messages, and type 5 also logs the count.
        switch (activity.dataType) {
            case 0:
                deleteCount = MessageManager.getInstance().deleteConversations(messages);
                break;
            case 4:
                deleteCount = MessageManager.getInstance().deleteMessages(messages);
                break;
            case 5:
                deleteCount = MessageManager.getInstance().deleteMessages(messages);
                KxLog.logDebug("MultiChooseDelActivity", "delCount:" + deleteCount);
                break;
            default:
                deleteCount = MessageManager.getInstance().deleteMessages(messages);
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (!activity.task.isCancelled() && activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        if (deleteCount > 0) {
            Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT)
                    .show();
            activity.setResult(1014);
        } else {
            Toast.makeText(activity, R.string.delete_failed,
                    Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
