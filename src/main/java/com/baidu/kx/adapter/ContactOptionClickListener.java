/*
 * Handles a tap in the contact option dialog that MatchDialpadAdapter opens on a long press. The
 * tapped row index picks an action on the contact and passes its getPinyin value to a Util call,
 * and the dialog is dismissed in every case.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.Util;

class ContactOptionClickListener implements AdapterView.OnItemClickListener {
    final MatchDialpadAdapter adapter;
    final ContactMatchItem contact;
    final Dialog dialog;

    ContactOptionClickListener(MatchDialpadAdapter adapter, ContactMatchItem contact, Dialog dialog) {
        this.adapter = adapter;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg1, int pos, long arg3) {
        // Indexes follow the option arrays built in MatchDialpadAdapter.onItemLongClick: 0 sms, 1
        // call, 2 detail, 3 favorite toggle, 4 call forwarding. Index 4 exists only in the
        // five-entry list shown for a selected contact.
        switch (pos) {
            case 0:
                Util.sendSms(adapter.context, contact.getPinyin());
                break;
            case 1:
                Util.dial(adapter.context, contact.getPinyin());
                break;
            case 2:
                Util.openContactDetail(adapter.context, contact.getContactId(), contact.getPinyin());
                break;
            case 3:
                // isSelected is read again here, so this picks the same branch as the label shown
                // at index 3: add_favorites when false, contact_un_collect when true.
                if (!contact.isSelected()) {
                    Util.addFavorite(adapter.context, contact.getPinyin());
                } else {
                    Util.removeFavorite(adapter.context, contact.getPinyin());
                }
                break;
            case 4:
                Util.setCallForwarding(adapter.context, contact.getPinyin());
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
