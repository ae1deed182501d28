/*
 * Handles a tap on a contact's checkbox. It reads the box's new checked state and the Contact
 * stored as the box's tag, and passes both to the adapter's setContactChecked, which records,
 * recounts and reports the change.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.kx.people.Contact;

class ContactCheckClickListener implements View.OnClickListener {
    final LinkmanChooseGroupAdapter adapter;

    ContactCheckClickListener(LinkmanChooseGroupAdapter paramContactChooseAdapter) {
        adapter = paramContactChooseAdapter;
    }

    public void onClick(View paramView) {
        boolean bool = ((CheckBox) paramView).isChecked();
        Contact contact = (Contact) paramView.getTag();
        adapter.setContactChecked(bool, contact);
    }
}
