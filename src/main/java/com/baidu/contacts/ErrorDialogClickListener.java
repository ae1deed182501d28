/*
 * Closes the white-list error dialog that LoginResponseTask builds when its button is tapped; the
 * stored task is not used.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class ErrorDialogClickListener implements android.view.View.OnClickListener {
    ErrorDialogClickListener(LoginResponseTask task1, Dialog dialog1) {
        this.task = task1;
        dialog = dialog1;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }

    final Dialog dialog;
    final LoginResponseTask task;
}
