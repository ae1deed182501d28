/*
 * Confirm handler for the back-key prompt that reaches the dialog's owning activity and cancels
 * the running sync.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class BackKeyDialogListener implements UtilDialog.ConfirmListener {

	final BackKeyProgressDialog dialog;

	BackKeyDialogListener(BackKeyProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onConfirm(Object param) {
		dialog.activity. cancelSync ();
	}

}
