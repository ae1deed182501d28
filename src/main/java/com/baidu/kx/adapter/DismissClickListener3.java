package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the option dialog when the confirm button is pressed.
 */
class DismissClickListener3 implements View.OnClickListener {
    final MatchDialpadAdapter adapter;
    final Dialog dialog;

    DismissClickListener3(final MatchDialpadAdapter adapter, final Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
