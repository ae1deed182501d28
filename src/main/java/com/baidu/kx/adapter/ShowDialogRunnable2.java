package com.baidu.kx.adapter;

import android.app.Dialog;

/**
 * Shows the wait dialog once the delay posted by the delete click has passed.
 */
class ShowDialogRunnable2 implements Runnable {
	final Dialog dialog;
	final MessageDeleteClickListener owner;

	ShowDialogRunnable2(MessageDeleteClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.show();
	}

}
