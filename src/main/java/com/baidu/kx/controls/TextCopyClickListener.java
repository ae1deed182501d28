/*
 * Starts an email to the address shown in a detail row's value view; bindClickListener attaches it
 * to type 0 items.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.widget.TextView;

import com.baidu.kx.people.ContactUtil;

class TextCopyClickListener implements View.OnClickListener {
    
    final ContactDetailBuilder owner;
    
    TextCopyClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            ContactUtil.sendEmail(owner.context, ((TextView)v).getText().toString());
        }
    }
}
