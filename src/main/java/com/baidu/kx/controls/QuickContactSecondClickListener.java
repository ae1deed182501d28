package com.baidu.kx.controls;

import android.view.View;

import com.baidu.sim.util.Util;

/**
 * Dismisses the popup, then opens the number's chat with voice input through Util.callByKx.
 */
class QuickContactSecondClickListener implements View.OnClickListener {
    final QuickContactPopup popup;

    QuickContactSecondClickListener(QuickContactPopup p1) {
        this.popup = p1;
    }

    @Override
    public void onClick(View v) {
        popup.popup.dismiss();
        // info must have been set; a null info throws here.
        Util.callByKx(popup.context, this.popup.info.number);
    }
}
