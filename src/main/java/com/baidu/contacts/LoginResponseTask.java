/*
 * Checks the entered value against the server white list in the background and moves
 * BaiduKx_LoginActivity between its UI states. onPreExecute shows the initial state,
 * doInBackground stores the code returned by NetSyncUtil.checkWhiteList, and onPostExecute picks
 * the next state from that code: 0 means retry with a network-busy toast, and 200 means the error
 * state.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.NetSyncUtil;

class LoginResponseTask extends AsyncTask {
    LoginResponseTask(BaiduKx_LoginActivity activity1) {
        // The value -1 matches neither 0 nor 200, so if no code is stored, onPostExecute takes the
        // dialog branch.
        responseCode = -1;
        activity = activity1;
    }

    protected Object doInBackground(Object aobj[]) {
        // The first parameter must be non-null because toString is called on it.
        responseCode = NetSyncUtil.checkWhiteList(aobj[0].toString());
        return null;
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPostExecute(Object obj) {
        KxLog.logVerbose("BaiduKx_LoginActivity", "responseCode=" + responseCode);
        if (responseCode == 0) {
            activity.showRetryState();
            // One toast is kept on the activity and cancelled before each show, so repeated
            // failures reuse it instead of queueing more toasts.
            if (activity.toast == null)
                activity.toast = Toast.makeText(activity, R.string.active_netbusy, Toast.LENGTH_LONG);
            activity.toast.cancel();
            activity.toast.show();
        } else if (responseCode == 200)
            activity.showErrorState();
        else if (!isCancelled()) {
            // any other code while still running shows an error dialog
            activity.showRetryState();
            Dialog dialog = new Dialog(activity, R.style.BaiduKxDialogTheme);
            View view = activity.getLayoutInflater().inflate(R.layout.alertdialog_tip_msg, null);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
            TextView textview = (TextView) dialog.findViewById(R.id.dialog_text);
            textview.setText(R.string.white_list_msg);
            dialog.findViewById(R.id.important_button).setOnClickListener(new ErrorDialogClickListener(this, dialog));
        }
        super.onPostExecute(obj);
    }

    protected void onPreExecute() {
        activity.showInitialState();
        super.onPreExecute();
    }

    final BaiduKx_LoginActivity activity;
    int responseCode;
}
