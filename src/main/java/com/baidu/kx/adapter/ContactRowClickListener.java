/*
 * Handles a tap anywhere on a contact row. It finds the row's checkbox, stored under the checkbox
 * id tag, flips it, and reports the new state with the Contact tagged on the box to the adapter's
 * setContactChecked.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;

class ContactRowClickListener implements View.OnClickListener {
    final LinkmanChooseGroupAdapter adapter;

    ContactRowClickListener(LinkmanChooseGroupAdapter paramContactChooseAdapter) {
        adapter = paramContactChooseAdapter;
    }

    public void onClick(View paramView) {
        CheckBox localCheckBox = (CheckBox) paramView.getTag(R.id.checkbox);
        // The box is flipped before it is read, so setContactChecked receives the new state.
        localCheckBox.setChecked(!localCheckBox.isChecked());
        Contact contact = (Contact) localCheckBox.getTag();

        adapter.setContactChecked(localCheckBox.isChecked(), contact);
    }
}
