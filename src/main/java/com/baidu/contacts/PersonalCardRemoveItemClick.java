/*
 * Item click handler for an item's options menu: it closes the dialog and, for row 0 only, asks
 * the activity to show its confirmation dialog for the stored action id and position.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PersonalCardRemoveItemClick implements AdapterView.OnItemClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	final int actionId;
	final int position;
	PersonalCardRemoveItemClick(PersonalCardActivity activity, Dialog dialog, int actionId, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.actionId = actionId;
		this.position = position;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (dialog.isShowing()) {
    		dialog.dismiss();
        }
		switch(arg2) {
		case 0x0:
			activity.showConfirmDialog(actionId, position);
			break;
		default:
			break;
		}
	}

}
