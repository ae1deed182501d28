/*
 * Click handler that launches the recovery activity only while SettingTextItemView's static
 * passportRequested flag is set, then in every case closes the dialog if showing and finishes the
 * passport activity.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.baidu.kx.controls.SettingTextItemView;

class PassportRecoveryClick implements View.OnClickListener {
	final PassportActivity activity;
	final Dialog dialog;
	PassportRecoveryClick(PassportActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		if(SettingTextItemView.passportRequested == true) {
			Intent intent = new Intent();
			// Targets the component by package and class name; if it is not installed,
			// startActivity throws ActivityNotFoundException.
			intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.SyncBackup_RecoveryActivity"));
			activity.startActivity(intent);
		}
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		activity.finish();
	}
}
