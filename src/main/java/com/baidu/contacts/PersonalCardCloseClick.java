/*
 * Click handler that only dismisses the given dialog, and only while it is still showing on
 * screen.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class PersonalCardCloseClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardCloseClick(PersonalCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
