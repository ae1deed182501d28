package com.baidu.contacts;

/**
 * The server found no name on the user's card: closes the waiting dialog, then asks the user for
 * a name.
 */
class RecommendRetryRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendRetryRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.dismissExchangeDialog();
		activity.showRenameDialog();
	}
}
