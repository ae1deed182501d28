/*
 * Copies a checkbox's new state into the enabled field of the AccountInfo that its row map points
 * to, through the contactPos and phonePos keys. Any exception from a missing key, a bad number or
 * an out-of-range index is caught and ignored, leaving the model as it was.
 */
package com.baidu.kx.adapter;

import android.widget.CompoundButton;

import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;

import java.util.HashMap;

class PhoneCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MultiChoosePhoneAdapter adapter;

    PhoneCheckChangeListener(MultiChoosePhoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkB, boolean checked) {
        HashMap<String, String> data = (HashMap<String, String>) checkB.getTag();
        try {
            ((AccountInfo) ((Contact) adapter.contacts.get(
                    Integer.parseInt((String)data.get("contactPos")))).getGroups().get(
                    Integer.parseInt((String)data.get("phonePos")))).enabled = checked;
        } catch (Exception e) {

        }
    }
}
