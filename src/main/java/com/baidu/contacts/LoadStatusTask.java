/*
 * Stores the network contact count on the activity first, then posts message 6, whose handler
 * reads that stored count.
 */
package com.baidu.contacts;

import com.baidu.kx.people.BackupContactManager;

class LoadStatusTask implements Runnable {

	final SyncBackup_RecoveryActivity activity;

	LoadStatusTask(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 下一步显示数据
		activity. recoveredCount = BackupContactManager.getInstance()
				.getNetContactCount();
		activity. sendMessage (6);
	}

}
