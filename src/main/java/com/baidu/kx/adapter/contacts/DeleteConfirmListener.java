package com.baidu.kx.adapter.contacts;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.people.Contact;

/**
 * Confirms deletion of one contact and branches on whether a group is selected.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final Contact contact;
    final Dialog dialog;
    final ContactsAdapter2 adapter;

    DeleteConfirmListener(ContactsAdapter2 contactsadapter, Contact contact1, Dialog dialog1) {
        adapter = contactsadapter;
        contact = contact1;
        dialog = dialog1;
    }

    public void onClick(View view) {
        // A null or empty group name means the all-contacts list, so the contact is deleted;
        // otherwise it is only removed from the group.
        if (adapter.groupName == null || adapter.groupName.equals(""))
            adapter.deleteContact(contact);
        else
            adapter.runContactAction(contact);
        dialog.dismiss();
    }
}
