/*
 * Date change listener that copies the picker's year, month and day into the activity's picked
 * fields.
 */
package com.baidu.contacts;

import android.widget.DatePicker;

class PersonalCardDateListener implements DatePicker.OnDateChangedListener {
	final PersonalCardActivity activity;
	PersonalCardDateListener(PersonalCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int day) {
		activity.mPickedYear = year;
		// The picker's month is zero-based, so January (0) is stored as 1.
		activity.mPickedMonth = (month + 1);
		activity.mPickedDay = day;
	}
}
