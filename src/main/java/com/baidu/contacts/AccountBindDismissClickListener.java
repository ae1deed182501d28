/*
 * Click handler that closes the dialog it was given, checking isShowing first so that a click
 * after the dialog is already gone does nothing.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class AccountBindDismissClickListener implements View.OnClickListener {

	final AccountBindActivity activity;
	final Dialog dialog;

	AccountBindDismissClickListener(AccountBindActivity activity, Dialog dialog) {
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
