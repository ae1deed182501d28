/*
 * Confirm handler that logs out locally. It clears the sync_isLogined flag, saves the config,
 * shows a short toast and finishes the activity, ignoring its parameter.
 */
package com.baidu.contacts;

import android.widget.Toast;

import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilDialog;

class LogoutConfirmListener implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;

	LogoutConfirmListener(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Object param) {
		UtilConfig.putBoolean("sync_isLogined", false);
		UtilConfig.save();
		Toast.makeText(activity, R.string.sync_logout_result,
				Toast.LENGTH_SHORT).show();
		activity.finish();
	}

}
