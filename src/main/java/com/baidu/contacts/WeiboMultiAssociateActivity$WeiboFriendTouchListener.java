package com.baidu.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 按下微博好友列表时，取消联系人列表的触摸事件
 * 
 */
class WeiboMultiAssociateActivity$WeiboFriendTouchListener implements OnTouchListener {
	final WeiboMultiAssociateActivity activity;

	WeiboMultiAssociateActivity$WeiboFriendTouchListener(WeiboMultiAssociateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A synthetic cancel ends any touch the contacts list is tracking. Returning false
			// keeps the friends list's own touch handling.
			activity.contactsListView.getListView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		}
		return false;
	}
}
