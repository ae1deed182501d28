/*
 * Click handler for the dial button: it closes the inner popup window, then calls
 * Util.handleContactAction with id -1, the popup's contact list and code 1071.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.sim.util.Util;

class PopupDialClickListener implements View.OnClickListener {
    final QuickContactPopWindow popup;

    PopupDialClickListener(QuickContactPopWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
        Util.handleContactAction(popup.context, -1L, popup.contactList, 1071);
    }
}
