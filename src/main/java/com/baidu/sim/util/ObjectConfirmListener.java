/*
 * Click handler that reports its data object to the listener, skipping the call when the listener
 * is null, and then always dismisses the dialog.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class ObjectConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final UtilDialog.ConfirmListener listener;
    final Object data;

    ObjectConfirmListener(UtilDialog.ConfirmListener listener, Object data, Dialog dialog) {
        this.listener = listener;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onConfirm(data);
        }
        dialog.dismiss();
    }
}
