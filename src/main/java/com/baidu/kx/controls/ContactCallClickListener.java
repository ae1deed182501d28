/*
 * Dials a contact number through the account stored on the clicked button. bindContactList must
 * have set two tags on that button: the ContactDetailItem as the plain tag, and the account id as
 * a Long under the contact_detail_detail_dail key.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactDetailItem;
import com.baidu.sim.util.Util;

class ContactCallClickListener implements View.OnClickListener {
    
    final ContactDetailBuilder owner;
    
    ContactCallClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }

    @Override
    public void onClick(View v) {
        ContactDetailItem contactDetailItem = (ContactDetailItem) v.getTag();
        long accountId = (Long) v.getTag(R.id.contact_detail_detail_dail);
        Util.callWithAccount(owner.context, accountId, contactDetailItem.value);
    }
}
