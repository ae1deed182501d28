/*
 * Starts a call to the number in the ContactDetailItem that bindContactList stored as the clicked
 * row's tag, using the builder's context.
 */
package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.people.ContactDetailItem;
import com.baidu.sim.util.Util;

class ContactItemClickListener implements View.OnClickListener {
    
    final ContactDetailBuilder owner;
    
    ContactItemClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }
    @Override
    public void onClick(View v) {
        ContactDetailItem item = (ContactDetailItem) v.getTag();
        Util.call(owner.context, item.value);
    }
}
