/*
 * Click handler that closes its dialog, checking isShowing first so that a click after the dialog
 * is gone does nothing.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class DismissIfShowingClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissIfShowingClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
