/*
 * Handler that forwards each message's what code to UpdateDialog.updateInfo, dropping it once the
 * dialog's finished flag is set.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.sim.util.KxLog;

class UpdateDialogHandler extends Handler {

	final UpdateDialog dialog;

	UpdateDialogHandler(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {

		KxLog.logVerbose("UpdateDialog", "handleMessage\ufffd\ufffd " + msg.what);
		if (!dialog.finished) {
			dialog.updateInfo(msg.what);

		}
	}
}
