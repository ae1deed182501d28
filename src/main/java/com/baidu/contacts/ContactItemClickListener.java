/*
 * Opens the contact card for a tapped number in the chat's participant list, but only when a
 * stored contact has that phone number; taps on other numbers do nothing.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.Util;

// Click listener for contact list
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final MultiSendChatAcitivity activity;

    ContactItemClickListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The row position is used directly as an index into the chat's number list, so the rows
        // must follow that list's order.
        final String contact = (String) activity.chat.getNumbers().get(position);

        if (ContactManager.getInstance().hasContactPhone(contact)) {
            Util.showContact(activity, contact);
        }
    }
}
