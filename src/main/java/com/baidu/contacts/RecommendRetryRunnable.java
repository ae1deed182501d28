package com.baidu.contacts;

/**
 * Clears the list, then asks the user for a name again.
 */
class RecommendRetryRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendRetryRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.clear();
		activity.showRenameDialog();
	}
}
