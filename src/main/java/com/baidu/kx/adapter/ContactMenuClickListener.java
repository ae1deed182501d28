/*
 * Acts on a tap in the long-press menu that FavContactAdapter builds for one favourite contact,
 * then dismisses the adapter's dialog. The menu has six entries when the contact has phones and
 * only the last three otherwise. The position is therefore first shifted onto a single 0 to 5
 * scheme before dispatch.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

class ContactMenuClickListener implements AdapterView.OnItemClickListener {

    final FavContactAdapter adapter;
    final Contact contact;

    ContactMenuClickListener(FavContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        // Without phones the first three actions are not shown.
        if (this.contact.getPhones() == null || this.contact.getPhones().size() == 0) {
            // Example: with no phones, the first entry shown, position 0, becomes 3 and opens the
            // contact.
            position += 3;
        }
        switch (position) {
            case 0:
                // Call Out.
                if (this.contact != null && this.contact.getPhones().size() > 0) {
                    // Passes the contact id with code 1071, while the send-message case passes -1L
                    // with code 1072.
                    Util.handlePhoneAction(adapter.context, this.contact.getId(), this.contact.getPhones(), 1071);
                    KxStatisticsLog.increment("fav_call");
                }
                break;
            case 1:
                // IP Call.
                if (this.contact.getPhones() != null && this.contact.getPhones().size() > 0) {
                    Util.ipCall(adapter.context, this.contact.getPhones());
                    KxStatisticsLog.increment("fav_ipcall");
                }
                break;
            case 2:
                // Send SMS.
                if (this.contact.getPhones() != null && this.contact.getPhones().size() > 0) {
                    Util.handlePhoneAction(adapter.context, -1L, this.contact.getPhones(), 1072);
                    KxStatisticsLog.increment("fav_msg");
                }
                break;
            case 3:
                // Opens the contact, then asks ContactManager to update its copy of this contact.
                Util.openContact(adapter.context, this.contact.getId());
                ContactManager.getInstance().updateContact(this.contact);
                break;
            case 4:
                Util.setContactIcon(adapter.context, this.contact.getId(), "");
                break;
            case 5:
                ContactManager.getInstance().setContactFlag(contact.getId(), false);
                break;
        }
        // Runs after every position, including ones that match no case.
        adapter.dialog.dismiss();
    }

}
