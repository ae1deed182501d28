/*
 * Keeps the marked flag of each group in activity.groupList in step with the check of its row. The
 * tapped row's position is used directly as the list index, so the dialog's rows must be in the
 * same order as groupList.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.kx.people.ContactGroup;

/**
 * A tap on a row of the group dialog marks or unmarks that group as the row's check says.
 */
class ContactSelectItemListener implements AdapterView.OnItemClickListener {

    final ContactDetailActivity activity;

    ContactSelectItemListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((ContactGroup) activity.groupList.get(position)).setMarked(((ListView) parent).isItemChecked(position));
    }
}
