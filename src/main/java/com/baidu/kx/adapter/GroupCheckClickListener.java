/*
 * Applies a tap on a group's checkbox to every contact in that group, using the ContactGroup
 * tagged on the box. It then recounts the selection across all groups, reports the change to the
 * adapter's listener, and redraws the list so each child box shows the new state.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactGroup;

import java.util.Iterator;

class GroupCheckClickListener implements View.OnClickListener {
    final LinkmanChooseGroupAdapter adapter;

    GroupCheckClickListener(LinkmanChooseGroupAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View con) 
    {
        CheckBox checkBox = (CheckBox) con;
        boolean checked = checkBox.isChecked();
        ContactGroup contactGroup = (ContactGroup) checkBox.getTag();
        // A group with no contact list changes nothing, but the recount and report still run.
        if (contactGroup.getContacts() != null)
        {

            Iterator iterator = contactGroup.getContacts().iterator();
            while (iterator.hasNext())
            {
                Contact contact = (Contact) iterator.next();

                // The deleted flag is the selection flag, so every contact in the group takes the
                // box's new state, whether that is checked or unchecked.
                contact.setDeleted(checked);
            }

        }
        adapter.countSelectedContacts();

        if (adapter.selectedListener != null)
        {
            // Null stands in place of a single contact because the change covers the whole group.
            adapter.selectedListener.onSelectionChanged(adapter, null,checked, adapter.selectedContactCount,adapter.totalSelectedCount);
        }
        adapter.notifyDataSetChanged();
    }
}
