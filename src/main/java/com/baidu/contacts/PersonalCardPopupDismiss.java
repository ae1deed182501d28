package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that closes the popup dialog while it is showing and does nothing else.
 */
class PersonalCardPopupDismiss implements View.OnClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	PersonalCardPopupDismiss(PersonalCardActivity activity, Dialog dialog) {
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
