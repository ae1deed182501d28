/*
 * Click handler that closes the alert dialog and leaves Baidukx_NewMsgActivity open; the activity
 * field is not used.
 */
package com.baidu.contacts;

import android.app.AlertDialog;
import android.view.View;

class NewMsgDismissListener implements android.view.View.OnClickListener {
    NewMsgDismissListener(Baidukx_NewMsgActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }

    final Baidukx_NewMsgActivity activity;
    final AlertDialog dialog;
}
