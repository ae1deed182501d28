/*
 * Holds the dialog and the MessageDeleteClickListener that created it. run() shows the dialog and
 * nothing more, so any delay comes from how the runnable is posted.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;

/**
 * Shows the wait dialog once the delay posted by the delete click has passed.
 */
class DeleteWaitDialogRunnable implements Runnable {
	final Dialog dialog;
	final MessageDeleteClickListener owner;

	DeleteWaitDialogRunnable(MessageDeleteClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}

}
