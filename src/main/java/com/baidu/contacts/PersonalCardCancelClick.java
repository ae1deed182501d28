/*
 * Click handler that closes the given dialog, checking isShowing first so a dialog already gone is
 * not dismissed again.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class PersonalCardCancelClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardCancelClick(PersonalCardActivity activity, Dialog dialog) {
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
