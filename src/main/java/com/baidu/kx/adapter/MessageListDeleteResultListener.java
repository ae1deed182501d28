/*
 * Result callback for a delete started by MessageDeleteClickListener. It first removes the delayed
 * runnable, so a wait dialog not yet shown never appears, then closes the dialog and picks the
 * toast from the returned count.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageManager;

/**
 * Cancels the pending wait dialog, dismisses it, and toasts success when the Integer result is
 * greater than zero.
 */
class MessageListDeleteResultListener implements MessageManager.AsyncListener {
	final MessageDeleteClickListener owner;
	final Runnable removeRunnable;
	final Dialog dialog;

	MessageListDeleteResultListener(MessageDeleteClickListener owner,
			Runnable removeRunnable, Dialog dialog) {
		this.owner = owner;
		this.removeRunnable = removeRunnable;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object result) {
		// Removing a runnable that has already run has no effect, so dismiss() also closes a
		// dialog that is already showing.
		this.owner.owner.handler.removeCallbacks(removeRunnable);
		dialog.dismiss();
		// The result must be an Integer; any other type throws ClassCastException.
		boolean success = ((Integer) result) > 0;

		// The toast context is taken from owner.owner, the same object whose handler held the
		// runnable.
		final Context context = this.owner.owner.getContext();

		// For example, a result of 1 toasts toast_delete, while 0 toasts toast_delete_fail.
		if (success) {
			Toast.makeText(context,
					context.getResources().getText(R.string.toast_delete),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					context,
					context.getResources().getText(
							R.string.toast_delete_fail),
							Toast.LENGTH_SHORT).show();
		}

	}

}
