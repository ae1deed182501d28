/*
 * Progress dialog that intercepts the Back key so the user is asked before a running sync is
 * abandoned. On Back it picks a two-button prompt from the activity's current sync type, recovery
 * or backup. It passes a BackKeyDialogListener to that prompt, so confirming cancels the sync
 * through the activity.
 */
package com.baidu.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.baidu.kx.people.SyncContactListener.SyncContactType;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilDialog;

class BackKeyProgressDialog extends ProgressDialog {
	final SyncBackup_RecoveryActivity activity;

	/**
	 * The activity supplies the prompt texts and performs the cancel, while the context is what
	 * the dialog itself is built on, and the two may differ.
	 */
	BackKeyProgressDialog(SyncBackup_RecoveryActivity activity, Context context) {
		super(context);
		this.activity = activity;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KxLog.logDebug("SyncBackup_RecoveryActivity",
				"createNewProgressDlg, onKeyDown");

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			BackKeyDialogListener l = new BackKeyDialogListener(this);
			// Any sync type other than RECOVERY or BACKUP shows no prompt.
			if (activity. syncType  == SyncContactType.RECOVERY) {
				UtilDialog
						.showTwoButtonDialog(
								activity,
								activity,
								l,
								activity.getString(R.string.recover_back_confirm_title),
								activity.getString(R.string.recover_back_confirm_tip),
								activity.getString(R.string.recover_back_confirm_ok),
								activity.getString(R.string.recover_back_confirm_cancel));

			} else if (activity. syncType  == SyncContactType.BACKUP) {
				UtilDialog
						.showTwoButtonDialog(
								activity,
								activity,
								l,
								activity.getString(R.string.backup_back_confirm_title),
								activity.getString(R.string.backup_back_confirm_tip),
								activity.getString(R.string.backup_back_confirm_ok),
								activity.getString(R.string.backup_back_confirm_cancel));
			}
		}
		// The base class still receives every key, including Back, so its own handling is not
		// suppressed by the prompt.
		return super.onKeyDown(keyCode, event);
	}
}
