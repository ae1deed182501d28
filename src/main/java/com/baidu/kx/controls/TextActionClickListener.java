/*
 * Opens the text shown in a detail row's value view as a web address through ContactUtil;
 * bindClickListener attaches it to type 6 items.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.widget.TextView;

import com.baidu.kx.people.ContactUtil;

class TextActionClickListener implements View.OnClickListener {
    
    final ContactDetailBuilder owner;
    
    TextActionClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }
    @Override
    public void onClick(View v) {
        // Sources that are not TextViews are ignored.
        if (v instanceof TextView) {
            ContactUtil.openWebUrl(owner.context, ((TextView)v).getText().toString());
        }
    }
}
