/*
 * Click handler for the SMS button: it dismisses the popup's inner window, then starts a message
 * through Util.sendSms using the contact's name, number and id from info.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.sim.util.Util;

class QuickContactThirdClickListener implements View.OnClickListener {
    final QuickContactPopup popup;

    QuickContactThirdClickListener(QuickContactPopup p1) {
        this.popup = p1;
    }

    @Override
    public void onClick(View v) {
        popup.popup.dismiss();
        Util.sendSms(popup.context, this.popup.info.name, this.popup.info.number, this.popup.info.id);
    }
}
