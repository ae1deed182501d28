/*
 * Click handler that reports a cancel to the given ShortcutChooseListener and then dismisses the
 * dialog, so the callback runs before the dialog closes.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class ShortcutCancelClickListener
        implements View.OnClickListener {
    ShortcutCancelClickListener(
            UtilShortcut.ShortcutChooseListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        listener.onCancel();
        dialog.dismiss();
    }

    final UtilShortcut.ShortcutChooseListener listener;
    final Dialog dialog;
}
