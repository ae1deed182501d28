/*
 * Dialog confirm handler that ignores its parameter and starts a backup on the owning activity.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class ActivityFinishCallback implements UtilDialog.ConfirmListener {

final SyncBackup_RecoveryActivity activity;

ActivityFinishCallback(SyncBackup_RecoveryActivity activity) {
	this.activity = activity;
}



@Override
public void onConfirm(Object param) {
	
	activity. startBackup ();
	
	
}
}
