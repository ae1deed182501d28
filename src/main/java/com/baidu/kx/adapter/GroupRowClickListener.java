/*
 * Row click handler for MultiChooseGroupAdapter. It flips the row's checkbox and the marked state
 * of the ContactGroup stored as the row's tag, toggling each on its own rather than copying one
 * from the other.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactGroup;

class GroupRowClickListener implements View.OnClickListener {

    final MultiChooseGroupAdapter adapter;

    GroupRowClickListener(MultiChooseGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ContactGroup scg = (ContactGroup) v.getTag();
        CheckBox ckb = (CheckBox) v
                .findViewById(R.id.group_check_box);
        ckb.setChecked(!ckb.isChecked());
        scg.setMarked(!scg.isMarked());
    }
}
