package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class PersonalCardDismissClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardDismissClick(PersonalCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// Closes the dialog only; the activity stays open.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
