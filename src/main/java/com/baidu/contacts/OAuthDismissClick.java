/*
 * Click handler that dismisses the given dialog and then finishes the OAuth activity, so closing
 * the dialog also leaves the screen.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class OAuthDismissClick implements View.OnClickListener {
	final OAuthActivity activity;
	final Dialog dialog;
	OAuthDismissClick(OAuthActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
