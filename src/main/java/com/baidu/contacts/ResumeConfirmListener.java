/*
 * Confirm handler that ignores its parameter and restarts recovery with the activity's current
 * account field.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class ResumeConfirmListener implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;

	ResumeConfirmListener(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Object param) {
		activity. startRecovery (activity. account );
	}

}
