/*
 * Click handler that passes the stored data object to the confirm listener when one is set, then
 * dismisses the dialog either way; a null listener just closes it.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class ObjectConfirmAltListener implements View.OnClickListener {
    final Dialog dialog;
    final UtilDialog.ConfirmListener listener;
    final Object data;

    ObjectConfirmAltListener(
        UtilDialog.ConfirmListener listener, Object data, Dialog dialog) {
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
