/*
 * Passes the result of an asynchronous message-manager request straight to the activity's
 * onMessagesLoaded, with the object unchanged.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.MessageManager;

class RecommendAsyncListener implements MessageManager.AsyncListener {

	final RecommendFriendsActivity activity;

	RecommendAsyncListener(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		activity.onMessagesLoaded(obj);
	}
}
