/*
 * Handler that turns numbered messages into activity callbacks and UI updates. Message 2 finishes
 * a sync, 3 updates progress, and 4 routes an error by sync type. Message 5 dismisses the shared
 * static progress dialog, and 6 shows the fetched count or a retry view. Message 7 clears the
 * cancelled flag and, for recovery only, records the last recovery time.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.kx.people.SyncContactListener;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

class SyncBackupHandler extends Handler {

	final SyncBackup_RecoveryActivity activity;

	SyncBackupHandler(SyncBackup_RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:// 完成
			activity. handleSyncComplete (msg);
			break;
		case 3:
			// arg1 carries the percent. The bar is set with any value, but the text is rebuilt
			// only up to 100; for example, 42 gives the label, then 42%, then the wait text.
			int percent = msg.arg1;
			// The label stays empty for any other sync type, so the message then starts with the
			// number.
			String property = "";
			if (activity. syncType  == SyncContactListener.SyncContactType.BACKUP) {
				property = activity. getString (R.string.baidu_contact_backup);
			} else if (activity. syncType  == SyncContactListener.SyncContactType.RECOVERY) {
				property = activity. getString (R.string.baidu_contact_recovery);
			}
			SyncBackup_RecoveryActivity.progressDialog.setProgress(percent);
			String progressValue = "";
			if (percent <= 100) {
				progressValue = property + percent + "%"
						+ activity. getString (R.string.baidu_contact_backup_wait);
				SyncBackup_RecoveryActivity.progressDialog.setMessage(progressValue);
			}

			break;
		case 4:
			if (activity. syncType  == SyncContactListener.SyncContactType.BACKUP) {
				activity. handleSyncError (msg);
			} else if (activity. syncType  == SyncContactListener.SyncContactType.RECOVERY) {
				activity. handleRecoveryError (msg);
			}
			break;
		case 5:
			if (SyncBackup_RecoveryActivity.progressDialog != null) {
				SyncBackup_RecoveryActivity.progressDialog.dismiss();
			}
			break;
		case 6:
			// -1 marks a failed count fetch, so the bar and result view hide and a retry view
			// appears.
			if (activity. recoveredCount == -1) {
				activity.progressBar.setVisibility(View.GONE);
				activity.resultView.setVisibility(View.GONE);

				TextView retry = (TextView) activity.findViewById(R.id.retry);
				retry.setVisibility(View.VISIBLE);
				retry.setOnClickListener(new RetryClickListener(this));

			} else {
				activity. showResultCount ();
			}
			break;
		case 7:
			if (activity. syncType  == SyncContactListener.SyncContactType.BACKUP) {
				activity. cancelled  = false;
			} else if (activity. syncType  == SyncContactListener.SyncContactType.RECOVERY) {
				activity. cancelled  = false;
				activity. refreshBackupCount ();
				String time = Util.getCurrentTimeString(activity.getApplicationContext());
				// The time is stored and shown only when at least one backup exists, using the
				// count just refreshed above.
				if (activity. backupCount  > 0) {
					UtilConfig.putString(
							"lastrecoverytime",
							time
									+ activity.getString(
											R.string.backup_times,
											activity. backupCount ));
					UtilConfig.save();
					activity. refreshLastSyncTimes ();
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
