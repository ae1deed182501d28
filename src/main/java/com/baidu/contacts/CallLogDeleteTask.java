/*
 * Deletes a batch of call logs in the background for the multi-choose delete screen, then closes
 * the progress dialog on the UI thread and reports the outcome. A positive count removes the same
 * entries from the activity's own list, sets result code 1015 and finishes the activity; otherwise
 * the screen stays open and shows a failure toast.
 */
package com.baidu.contacts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.kx.calllog.CallLogManager;

import java.util.ArrayList;

// AsyncTask for delete call logs
class CallLogDeleteTask extends AsyncTask<Object, Object, Object> {
    final MultiChooseDelActivity     activity;
    final ArrayList                  callLogs;

    CallLogDeleteTask(MultiChooseDelActivity activity, ArrayList callLogs) {
        this.activity = activity;
        this.callLogs = callLogs;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return CallLogManager.getInstance().deleteCallLogs(callLogs);
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (!activity.task.isCancelled() && activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // A null result and a count of zero or less are both treated as failure, and the activity
        // is not finished.
        if (result == null) {
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (((Integer) result) > 0) {
                Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
                // Removes the deleted entries by equality, so the activity's list matches what was
                // removed from storage.
                activity.callLogs.removeAll(callLogs);
                activity.setResult(1015);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
