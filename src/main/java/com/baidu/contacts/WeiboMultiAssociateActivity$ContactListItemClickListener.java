package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baidu.kx.people.Contact;

/**
 * 
 * 点击联系人，弹出对话框
 * 
 */
class WeiboMultiAssociateActivity$ContactListItemClickListener implements OnItemClickListener {
	final WeiboMultiAssociateActivity activity;

	WeiboMultiAssociateActivity$ContactListItemClickListener(WeiboMultiAssociateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Contact contact = activity.contactsListView.getAdapter().getContact(index);
		// Rows whose first raw id is -1 open no dialog, because the dialog looks up the site user
		// by that id.
		if (contact.getRawId(0) != -1) {
			activity.showContactDialog(contact, index);
		}
	}
}
