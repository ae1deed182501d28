/*
 * Opens a map for the street address of a detail row. The address comes from the view's tag, which
 * bindClickListener sets to the item's tag.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.widget.TextView;

import com.baidu.kx.people.ContactUtil;

class TagActionClickListener implements View.OnClickListener {
    
    final ContactDetailBuilder owner;
    
    TagActionClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }
    @Override
    public void onClick(View v) {
        // Only TextView sources are handled; any other view does nothing.
        if (v instanceof TextView) {
            ContactUtil.openMap(owner.context, v.getTag().toString());
        }
    }
}
