/*
 * Turns the integer result of an asynchronous message copy into a short toast in the owning
 * adapter's context. A positive result shows the success text, -2 shows its own failure text, and
 * any other value shows the generic failure text. MessageListAdapter passes one to copyMessage for
 * the duplicate action.
 */
package com.baidu.kx.adapter;

import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageManager;

class ForwardResultListener implements MessageManager.AsyncListener {
	final MessageListAdapter owner;

	ForwardResultListener(MessageListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		// The result must be an Integer: another type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		int ret = (Integer) result;
		if (ret > 0) {
			Toast.makeText(
					this.owner.getContext(),
					this.owner.getContext().getResources()
							.getText(R.string.lbl_msg_copy_ok),
					Toast.LENGTH_SHORT).show();
		} else if (ret == -2) {
			Toast.makeText(
					this.owner.getContext(),
					this.owner.getContext().getResources()
							.getText(R.string.lbl_msg_copy_ldapfail),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					this.owner.getContext(),
					this.owner.getContext().getResources()
							.getText(R.string.lbl_msg_copy_fail),
					Toast.LENGTH_SHORT).show();
		}

	}
}
