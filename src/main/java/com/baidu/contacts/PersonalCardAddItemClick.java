/*
 * Item click handler for the add-item menu. It closes the menu dialog, then for row 0 (tag) or row
 * 1 (education) opens the edit dialog at the next free position, or shows a toast when that list
 * already holds five or more entries.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.StringHolder;

import java.util.List;

class PersonalCardAddItemClick implements AdapterView.OnItemClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardAddItemClick(PersonalCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		 if (dialog.isShowing()) {
	    		dialog.dismiss();
	     }
		 
		// arg2 is the clicked row; any row past 1 does nothing.
		switch (arg2) {
		case 0: // tag
			List<String> phones =PersonalCard.getInstance().getPhones();
			if(null != phones && phones.size() != 0) {
				// Below five entries the size is the index of the next slot, e.g. three entries
				// open position 3; a null or empty list opens position 0.
				if(phones.size() < 0x5) {
					activity.showEditDialog(R.string.dialog_title_choose_tag, phones.size());
				} else {
					Toast.makeText(activity, R.string.school_list_bigger_than_five, Toast.LENGTH_LONG).show();
				}
			} else {
				activity.showEditDialog(R.string.dialog_title_choose_tag, 0);
			}
			break;
		case 1: // education
			// Education uses the PersonalCard entries list with the same limit of five.
			List<StringHolder> mEntries = PersonalCard.getInstance().getEntries();
			if(null != mEntries && mEntries.size() != 0) {
				if(mEntries.size() < 0x5) {
					activity.showEditDialog(R.string.dialog_title_choose_education, mEntries.size());
				} else {
					Toast.makeText(activity, R.string.company_list_bigger_than_five, Toast.LENGTH_LONG).show();
				}
			} else {
				activity.showEditDialog(R.string.dialog_title_choose_education, 0);
			}
			break;
		default:
			break;
		}
	}
}
