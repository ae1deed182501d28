package com.baidu.contacts;

/**
 * Sends the pending card exchange again once the user's name has been uploaded; posted so that it
 * runs on the thread that owns the list.
 */
class RecommendLoadRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendLoadRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.sendCurrentExchange();
	}
}
