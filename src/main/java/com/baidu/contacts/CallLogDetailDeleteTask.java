/*
 * Deletes every call log entry for the detail view's phone number on a background thread. On the
 * UI thread it then cancels the pending timeout, closes both dialogs and shows a toast with the
 * outcome, and after a success it also finishes the activity.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.kx.calllog.CallLogManager;

class CallLogDetailDeleteTask extends AsyncTask {
    CallLogDetailDeleteTask(CallLogDetailView activity1, Runnable runnable, Dialog dialog1, Dialog dialog2) {
        // The start value is -1, so the task reports failure unless deleteByPhoneNum returns zero
        // or more.
        result = -1;
        activity = activity1;
        timeoutRunnable = runnable;
        progressDialog = dialog1;
        confirmDialog = dialog2;
    }

    protected Object doInBackground(Object aobj[]) {
        result = CallLogManager.getInstance().deleteByPhoneNum(activity.phoneNumber);
        return null;
    }

    protected void onPostExecute(Object obj) {
        // The timeout runnable is removed first so it cannot fire after the task has finished.
        activity.handler.removeCallbacks(timeoutRunnable);
        progressDialog.dismiss();
        if (result >= 0) {
            confirmDialog.dismiss();
            Toast.makeText(activity, R.string.Suc_delete, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            confirmDialog.dismiss();
            Toast.makeText(activity, R.string.Failed_delete, Toast.LENGTH_SHORT).show();
        }
    }

    final CallLogDetailView activity;
    final Dialog confirmDialog;
    final Dialog progressDialog;
    int result;
    final Runnable timeoutRunnable;
}
