/*
 * Dialog for ActivationTask that also ends the task's progress indicator when Back is pressed.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class KeyDismissDialog extends Dialog {
    
    final ActivationTask owner;
    
    KeyDismissDialog(ActivationTask task, Context context, int theme) {
        super(context, theme);
        owner = task;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            owner.dismissProgress();
        }
        // Every key, Back included, is still passed to the superclass after the extra handling.
        return super.onKeyDown(keyCode, event);
    }
}
