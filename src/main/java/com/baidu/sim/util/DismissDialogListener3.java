/*
 * Click listener that dismisses the dialog passed to its constructor whenever a view using it is
 * clicked.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener3 implements View.OnClickListener {
    final Dialog dialog;
    final XT800Util util;

    DismissDialogListener3(XT800Util util, Dialog dialog) {
        this.util = util;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
