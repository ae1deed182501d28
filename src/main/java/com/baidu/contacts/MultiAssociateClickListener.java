/*
 * Confirms an association in WeiboMultiAssociateActivity: it sets the contact's type to 0, redraws
 * the contacts list and closes the dialog.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.Util;

class MultiAssociateClickListener implements android.view.View.OnClickListener {
    MultiAssociateClickListener(WeiboMultiAssociateActivity activity, Contact contact, int pos, Dialog dialog1) {
        this.activity = activity;
        this.contact = contact;
        index = pos;
        dialog = dialog1;
    }

    public void onClick(View view) {
        ContactManager.getInstance().updateContactType(contact.getId(), 0);
        // The row at index is replaced with a freshly loaded copy of the contact only when the
        // search box is empty; while a filter is active, only notifyDataSetChanged runs.
        if (Util.isEmpty(activity.contactSearchInput.getText().toString()))
            activity.contactsListView.getAdapter().setContact(index, ContactManager.getInstance().getContactById(contact.getId()));
        activity.contactsAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    final WeiboMultiAssociateActivity activity;
    final Contact contact;
    final Dialog dialog;
    final int index;
}
