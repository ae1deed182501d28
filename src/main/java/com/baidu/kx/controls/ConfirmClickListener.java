/*
 * Confirm handler for the delete dialog: it starts a DeleteMessagesTask over the captured message
 * list and then dismisses the dialog.
 */
package com.baidu.kx.controls;

import android.view.View;

import java.util.List;

class ConfirmClickListener implements View.OnClickListener {
	final PopupClickListener parent;
	final List messages;

	ConfirmClickListener(PopupClickListener parent, List messages) {
		super();
		this.parent = parent;
		this.messages = messages;
	}

	@Override
	public void onClick(View v) {
		// The list used is the one captured when the dialog was built, not one re-read at click
		// time.
		new DeleteMessagesTask(parent.view, messages).execute();
		parent.view.dialog.dismiss();
	}
}
