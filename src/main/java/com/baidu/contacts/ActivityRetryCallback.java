/*
 * Dialog confirm handler that starts a backup whatever parameter arrives, the same behaviour as
 * ActivityFinishCallback.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class ActivityRetryCallback implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;

	ActivityRetryCallback(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Object param) {
		activity. startBackup ();
	}

}
