/*
 * Holds the checkbox, name and phone views of one phone row, plus the adapter that created it.
 */
package com.baidu.kx.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PhoneViewHolder {

    CheckBox checkBox;
    TextView nameView;
    TextView phoneView;

    final MultiChoosePhoneAdapter adapter;

    PhoneViewHolder(MultiChoosePhoneAdapter adapter) {
        this.adapter = adapter;
    }
}
