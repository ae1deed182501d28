/*
 * Confirm callback for a UtilDialog that asks the owning activity to delete its selected messages;
 * the object passed in is ignored.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class MultiChooseDelConfirmListener implements UtilDialog.ConfirmListener {
	final MultiChooseDelActivity activity;
	MultiChooseDelConfirmListener(MultiChooseDelActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onConfirm(Object obj) {
		activity.deleteSelectedMessages();
	}
}
