/*
 * Confirm button handler holding the MatchDialpadAdapter and the dialog it was built with. A click
 * dismisses that dialog and does nothing else.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the option dialog when the confirm button is pressed.
 */
class ContactOptionConfirmClickListener implements View.OnClickListener {
    final MatchDialpadAdapter adapter;
    final Dialog dialog;

    ContactOptionConfirmClickListener(final MatchDialpadAdapter adapter, final Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
