/*
 * Closes the given dialog whenever the view it is attached to is clicked; onClick never reads the
 * stored util reference.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final SamsungDeviceUtil util;
    final Dialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    DismissDialogListener(SamsungDeviceUtil util, Dialog dialog) {
        this.util = util;
        this.dialog = dialog;
    }
}
