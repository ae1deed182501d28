/*
 * Row click handler that finds the name_check box inside the clicked row and flips its checked
 * state, so a click anywhere on the row toggles it.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.contacts.R;

class CheckToggleListener implements View.OnClickListener {

    final ChooseShortcutAdapter owner;

    CheckToggleListener(final ChooseShortcutAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final CheckBox box = (CheckBox) v.findViewById(R.id.name_check);
        // Toggle the row's check box
        box.setChecked(!box.isChecked());
    }
}
