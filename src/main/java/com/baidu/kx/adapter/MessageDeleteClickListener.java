/*
 * Handles the delete button of the confirmation dialog. It posts a runnable on the adapter's
 * handler that shows a wait dialog after 500 ms, then starts the asynchronous delete. The delete
 * is given a result listener that holds both the runnable and the wait dialog.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

import com.baidu.contacts.R;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.sim.util.Util;

class MessageDeleteClickListener implements View.OnClickListener {
	final ChatMessage message;
	final Dialog dialog;
	final MessageListAdapter owner;

	MessageDeleteClickListener(MessageListAdapter owner, ChatMessage message,
			Dialog dialog) {
		this.owner = owner;
		this.message = message;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final Dialog wDialog = Util.createWaitDialog(
				this.owner.context, R.string.lbl_loading_wait);
		Runnable removeRunnable = new DeleteWaitDialogRunnable(this, wDialog);
		// MessageListDeleteResultListener removes this runnable, so a fast result never shows the wait
		// dialog.
		this.owner.handler.postDelayed(removeRunnable, 500);

		MessageManager.getInstance().deleteMessage(message,
				new MessageListDeleteResultListener(this, removeRunnable, wDialog));
		// The confirmation dialog closes at once, before the delete result arrives.
		dialog.dismiss();
	}

}
