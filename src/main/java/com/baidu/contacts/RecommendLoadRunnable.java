package com.baidu.contacts;

/**
 * Posted so that the adapter load runs on the thread that owns the list.
 */
class RecommendLoadRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendLoadRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.load();
	}
}
