/*
 * Click handler that closes its dialog without checking isShowing, unlike the other dismiss
 * listeners.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class WeiboDismissClickListener implements View.OnClickListener {

	final WeiboWebViewActivity activity;
	final Dialog dialog;

	WeiboDismissClickListener(WeiboWebViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
