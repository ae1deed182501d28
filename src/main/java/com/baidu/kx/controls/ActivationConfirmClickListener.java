/*
 * Click handler for an activation dialog's confirm button: it calls startActivation on the
 * ActivationTask it was built with, then dismisses the dialog it was given.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button that starts activation and then closes its dialog.
 */
class ActivationConfirmClickListener implements View.OnClickListener {
    
    final ActivationTask owner;
    final Dialog dialog;
    
    ActivationConfirmClickListener(ActivationTask task, Dialog dialog) {
        owner = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Activation starts before the dialog is dismissed.
        owner.startActivation();
        dialog.dismiss();
    }
}
