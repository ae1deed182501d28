/*
 * Clears the owner's cursorCaptured flag once a touch gesture ends with ACTION_UP.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

class FlagResetTouchListener implements View.OnTouchListener {

	final MessageRecipientView owner;

	FlagResetTouchListener(MessageRecipientView owner) {
		super();
		this.owner = owner;
	}

	/**
	 * 完成触屏时，恢复标记
	 * @param view
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.cursorCaptured = false;
		}
		// Returning false leaves the event unconsumed, so the touched view still gets its normal
		// touch handling.
		return false;
	}

}
