/*
 * Click handler tying one dialog to one ActivationTask. It reads the task's callback field at
 * click time, so a callback set after construction is still used.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;

/**
 * Skip button: it closes the dialog only if it is showing, then asks the callback to refresh.
 */
class RegisterSkipClickListener implements View.OnClickListener {
    
    final ActivationTask owner;
    final Dialog dialog;
    
    RegisterSkipClickListener(ActivationTask task, Dialog dialog) {
        owner = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing only a dialog that is showing avoids dismissing one that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback is optional; refresh runs only when one is set.
        if (owner.callback != null) {
            owner.callback.refresh();
        }
    }
}
