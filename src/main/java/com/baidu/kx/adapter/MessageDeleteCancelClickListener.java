/*
 * Holds a MessageListAdapter and its delete confirmation dialog. A click dismisses the dialog and
 * leaves the messages untouched.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button handler that only closes the delete confirmation dialog.
 */
class MessageDeleteCancelClickListener implements View.OnClickListener {
	final Dialog dialog;
	final MessageListAdapter owner;

	MessageDeleteCancelClickListener(MessageListAdapter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
