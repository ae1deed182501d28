/*
 * Row click handler that flips the row's checkbox; the checkbox's change listener then stores the
 * new state in the model.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.contacts.R;

class PhoneRowClickListener implements View.OnClickListener {

    final MultiChoosePhoneAdapter adapter;

    PhoneRowClickListener(MultiChoosePhoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CheckBox ckb = (CheckBox)view.findViewById(R.id.multi_choose_phone_checkbox);
        ckb.setChecked(!ckb.isChecked());
    }
}
