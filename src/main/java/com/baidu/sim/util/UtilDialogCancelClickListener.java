/*
 * A click listener that dismisses the one dialog handed to its constructor, whatever view reports
 * the click.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog without checking whether it is showing.
 */
final class UtilDialogCancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    UtilDialogCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
