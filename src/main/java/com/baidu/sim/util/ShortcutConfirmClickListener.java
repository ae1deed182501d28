/*
 * Click handler that passes the list it was constructed with to the ShortcutChooseListener's
 * onConfirm and then dismisses the dialog. The callback runs while the dialog is still showing,
 * and the list is handed over without a copy.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

import java.util.List;

final class ShortcutConfirmClickListener
        implements View.OnClickListener {
    ShortcutConfirmClickListener(
            UtilShortcut.ShortcutChooseListener listener,
            List supportedMethodItems, Dialog dialog) {
        this.listener = listener;
        this.supportedMethodItems = supportedMethodItems;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        listener.onConfirm(supportedMethodItems);
        dialog.dismiss();
    }

    final List supportedMethodItems;
    final UtilShortcut.ShortcutChooseListener listener;
    final Dialog dialog;
}
