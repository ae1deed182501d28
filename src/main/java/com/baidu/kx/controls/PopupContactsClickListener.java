/*
 * Click handler for the popup's contacts button: it closes the inner popup window, then passes the
 * popup's context and contact list to Util.openContacts.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.sim.util.Util;

class PopupContactsClickListener implements View.OnClickListener {
    final QuickContactPopWindow popup;

    PopupContactsClickListener(QuickContactPopWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
        Util.openContacts(popup.context, popup.contactList);
    }
}
