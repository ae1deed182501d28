/*
 * Click handler for the first popup button: it dismisses the popup's inner window, then calls the
 * number of the contact passed to setInfo, through Util.call.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.sim.util.Util;

class QuickContactFirstClickListener implements View.OnClickListener {
    final QuickContactPopup popup;

    QuickContactFirstClickListener(QuickContactPopup p1) {
        this.popup = p1;
    }

    @Override
    public void onClick(View v) {
        popup.popup.dismiss();
        Util.call(popup.context, this.popup.info.number);
    }
}
