package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;

class WeiboAssociateActivity$WeiboListItemClickListener implements AdapterView.OnItemClickListener {
    final WeiboAssociateActivity activity;

    WeiboAssociateActivity$WeiboListItemClickListener(WeiboAssociateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Without a raw_contact_id there is nothing to bind to, so the tap is ignored; position
        // indexes the filtered contacts list.
        if (this.activity.rawContactId != -1) {
            this.activity.showConfirmDialog(position);
        }
    }
}
