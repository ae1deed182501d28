/*
 * Confirm handler for an account-choice dialog: on a true result it starts recovery with the first
 * selected item in the shared list.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

import java.util.Iterator;
import java.util.List;

class AccountSelectListener implements UtilDialog.ConfirmListener {

	final SyncBackup_RecoveryActivity activity;
	final List accounts;

	AccountSelectListener(SyncBackup_RecoveryActivity activity, List accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}

	@Override
	public void onConfirm(Object param) {
		// param must be a Boolean; a null or non-Boolean value throws on the cast or unboxing.
		if ((Boolean) param) {
			Iterator it = accounts.iterator();

			while (it.hasNext()) {
				AccountItem item = (AccountItem) it.next();
				if (item.selected) {
					activity. startRecovery (item.account);
					// Only the first selected entry is used; if none is selected, nothing starts.
					break;
				}
			}
		}
	}

}
