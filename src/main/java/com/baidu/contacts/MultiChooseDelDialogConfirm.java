/*
 * Another confirm callback with the same effect: on confirmation it calls deleteSelectedMessages
 * on the activity and ignores the argument.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog;

class MultiChooseDelDialogConfirm implements UtilDialog.ConfirmListener {
	final MultiChooseDelActivity activity;
	MultiChooseDelDialogConfirm(MultiChooseDelActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onConfirm(Object o) {
		activity.deleteSelectedMessages();
	}
}
