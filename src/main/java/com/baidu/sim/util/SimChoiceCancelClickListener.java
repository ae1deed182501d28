/*
 * Dismisses the dialog passed at construction on every click, whichever view fires it, so one
 * instance can serve any control meant to close that dialog.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog when the view is clicked; the util reference is not used.
 */
class SimChoiceCancelClickListener implements View.OnClickListener {

    final DeviceUtil util;
    final Dialog dialog;

    SimChoiceCancelClickListener(DeviceUtil util, Dialog dialog) {
        this.util = util;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
