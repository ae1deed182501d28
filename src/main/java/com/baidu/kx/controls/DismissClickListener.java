/*
 * Click listener that closes its dialog and then the ActivationTask's progress indicator, so
 * neither is left open.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    
    final ActivationTask owner;
    final Dialog dialog;
    
    DismissClickListener(ActivationTask task, Dialog dialog) {
        owner = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.dismissProgress();
    }
}
