/*
 * Touch handler for a recipient tag view. It sets the pressed background on ACTION_DOWN and the
 * released background on ACTION_CANCEL. On ACTION_UP it passes the Recipient stored as the view's
 * tag to the owning MessageRecipientView.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.contacts.R;

class TagTouchListener implements View.OnTouchListener {

	final MessageRecipientView owner;

	TagTouchListener(MessageRecipientView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.buttons_press);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundResource(R.drawable.buttons_release);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Recipient tag = (Recipient) v.getTag();
			MessageRecipientView.access$2700(owner, tag);
		}
		// Every event is consumed, so the view's own touch and click handling does not run.
		return true;
	}

}
