/*
 * Keeps the adapter's selection count in step with each contact's checkbox. When a box's new state
 * differs from the contact's deleted flag, it stores the flag, moves the adapter's count by one
 * and reports the change, with both counts, to the adapter's listener.
 */
package com.baidu.kx.adapter.contacts;

import android.widget.CompoundButton;

import com.baidu.kx.people.Contact;
import com.baidu.sim.util.KxLog;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ContactsAdapter adapter;

    ContactCheckListener(final ContactsAdapter a) {
        adapter = a;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        Contact contact = (Contact) buttonView.getTag();
        KxLog.logVerbose("ContactsAdapter", "check:" + contact.getName() + " , " + isChecked);
        // The guard makes repeated setChecked calls with the stored state do nothing, so rebinding
        // a row never moves the count.
        if (contact.isDeleted() != isChecked) {
            contact.setDeleted(isChecked);
            if (isChecked) {
                ++adapter.selectedCount;
            }
            if (!isChecked) {
                --adapter.selectedCount;
            }
            if (adapter.selectedListener != null) {
                adapter.selectedListener.onSelectionChanged(adapter, contact, isChecked, adapter.selectedCount, adapter.totalCount);
            }
        }
    }
}
