/*
 * Dismisses the dialog given at construction when its view is clicked; showFacePicker uses it for
 * the cancel button.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog dialog1) {
        super();
        dialog = dialog1;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
