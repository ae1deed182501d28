/*
 * Confirm handler that ignores its parameter, opens the passport login screen and then finishes
 * the activity.
 */
package com.baidu.contacts;

import com.baidu.kx.people.ContactUtil;
import com.baidu.sim.util.UtilDialog;

class ExitConfirmListener implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;

	ExitConfirmListener(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Object param) {
		ContactUtil.openPassportLogin(activity);
		// finish() runs regardless of what the login call did.
		activity.finish();
	}

}
