/*
 * Click handler that only closes the dialog it was built with; the detail activity it also holds
 * is not touched, so the screen stays open.
 */
package com.baidu.contacts;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final SingleMsgDetailActivity activity;
    final AlertDialog             dialog;

    DismissDialogClickListener(SingleMsgDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
