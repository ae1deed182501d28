/*
 * Click handler for the recommend screen that closes its dialog, checking isShowing first so that
 * a click after the dialog is already gone does nothing.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class RecommendDismissClickListener implements android.view.View.OnClickListener {

	final RecommendFriendsActivity activity;
	final Dialog dialog;

	RecommendDismissClickListener(RecommendFriendsActivity activity, Dialog dialog) {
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
