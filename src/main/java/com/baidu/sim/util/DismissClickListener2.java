package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog without checking whether it is showing.
 */
final class DismissClickListener2 implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
