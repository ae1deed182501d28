/*
 * Confirm handler for the date dialog: it clears picker focus, closes the dialog, stores the
 * activity's formatted picked date through PersonalCard.setNickname, refreshes the birthday view
 * and reloads the card.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.baidu.kx.people.PersonalCard;

class PersonalCardDateConfirmClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final DatePicker picker;
	final Dialog dialog;
	PersonalCardDateConfirmClick(PersonalCardActivity activity, DatePicker picker, Dialog dialog) {
		this.activity = activity;
		this.picker = picker;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// Clearing focus commits any value still being typed in the picker before the picked
		// fields are read.
		picker.clearFocus();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		PersonalCard.getInstance().setNickname(activity.formatDate(activity.mPickedYear,
				activity.mPickedMonth, activity.mPickedDay));
		activity.refreshBirthday();
		PersonalCard.getInstance().load(activity);
	}
}
