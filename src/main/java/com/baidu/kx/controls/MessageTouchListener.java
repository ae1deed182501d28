/*
 * Touch handler for the message screen. On ACTION_UP it hides the popup menu, and on every touch
 * it clears the twice-selected state of the current tab's button.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

/**
 * 主界面中，点击其它按钮时，隐藏PopupMenu
 */
class MessageTouchListener implements View.OnTouchListener {
	final MessageView view;

	MessageTouchListener(MessageView view) {
		super();
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.popupMenu.setVisibility(View.GONE);
		}
		// This runs for every touch action, not only ACTION_UP; the null check covers a current
		// tab id with no registered button.
		GroupButton gb = (GroupButton) view.tabButtons.get(view.currentTabId);
		if (gb != null) {
			gb.settwiceselected(false);
		}

		// The event is consumed on every action, so the touched view gets no further handling of
		// it.
		return true;
	}

}
