/*
 * Click handler that closes the alert dialog and then finishes Baidukx_NewMsgActivity, so the
 * dialog is gone before the screen closes.
 */
package com.baidu.contacts;

import android.app.AlertDialog;
import android.view.View;

class NewMsgExitListener implements android.view.View.OnClickListener {
    NewMsgExitListener(Baidukx_NewMsgActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }

    final Baidukx_NewMsgActivity activity;
    final AlertDialog dialog;
}
