/*
 * Click handler for a dialog's positive choice: reports Boolean.TRUE to the confirm listener, then
 * dismisses the dialog; the listener is called without a null check.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UtilDialog.ConfirmListener listener;

    ConfirmClickListener(UtilDialog.ConfirmListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm(Boolean.TRUE);
        dialog.dismiss();
    }
}
