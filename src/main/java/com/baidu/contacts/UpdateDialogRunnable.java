/*
 * Runnable that redraws the update dialog using the dialog's own stored process value.
 */
package com.baidu.contacts;

class UpdateDialogRunnable implements Runnable {

	final UpdateDialog dialog;

	UpdateDialogRunnable(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.updateInfo (dialog.process);
	}
}
