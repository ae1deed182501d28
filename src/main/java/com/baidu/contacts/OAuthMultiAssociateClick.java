/*
 * Click handler for the multi-association prompt: it dismisses the dialog, counts the choice under
 * a statistics key, opens the multi-association screen and finishes the OAuth activity.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.baidu.sim.util.KxStatisticsLog;

class OAuthMultiAssociateClick implements View.OnClickListener {
	final OAuthActivity activity;
	final Dialog dialog;
	OAuthMultiAssociateClick(OAuthActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		KxStatisticsLog.increment("batconweibcardct");
		
		final Intent intent = new Intent(activity, WeiboMultiAssociateActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
