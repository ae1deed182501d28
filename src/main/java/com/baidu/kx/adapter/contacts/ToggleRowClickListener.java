/*
 * Flips the checkbox stored in the clicked view's tag, so tapping a row's name area acts like
 * tapping its checkbox, and the checkbox's listener handles the change.
 */
package com.baidu.kx.adapter.contacts;

import android.view.View;
import android.widget.CheckBox;

class ToggleRowClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;

    ToggleRowClickListener(ContactsAdapter contactsAdapter) {
        adapter = contactsAdapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v.getTag();
        checkBox.setChecked(!checkBox.isChecked());
    }
}
