/*
 * Click listener that closes the AlertDialog it was built with; onClick does not read the stored
 * LinkmanView.
 */
package com.baidu.kx.controls;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class AlertDismissClickListener implements OnClickListener {
    final LinkmanView view;

    final AlertDialog dialog;

    AlertDismissClickListener(final LinkmanView view, final AlertDialog dialog) {
        super();
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
