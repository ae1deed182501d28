/*
 * Click listener that closes the menu dialog opened by ContactItemLongClickListener when that
 * dialog's cancel button is pressed.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    
    final ContactItemLongClickListener owner;
    final Dialog dialog;
    
    CancelDialogClickListener(ContactItemLongClickListener listener, Dialog dialog) {
        owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
