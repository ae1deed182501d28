/*
 * Confirm handler that starts recovery with the first account in the list, or with a null account
 * when the list is null or empty.
 */
package com.baidu.contacts;

import android.accounts.Account;

import com.baidu.sim.util.UtilDialog;

import java.util.List;

class DefaultAccountListener implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;
	final List accounts;

	DefaultAccountListener(SyncBackup_RecoveryActivity activity, List accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	@Override
	public void onConfirm(Object param) {
		if (accounts != null && accounts.size() > 0) {
			// The selected flag is ignored here, and index 0 is used regardless.
			activity. startRecovery ((Account) ((AccountItem) accounts.get(0)).account);
		} else {
			activity. startRecovery ((Account) null);
		}
	}

}
