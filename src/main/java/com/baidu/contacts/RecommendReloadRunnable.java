package com.baidu.contacts;

/**
 * Clears the list before refresh so stale rows are not shown while new data arrives.
 */
class RecommendReloadRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendReloadRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.clear();
		activity.adapter.refresh();
	}
}
