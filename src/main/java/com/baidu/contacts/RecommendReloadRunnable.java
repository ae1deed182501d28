package com.baidu.contacts;

/**
 * The exchange inquiry was sent: closes the waiting dialog and shows the row as exchanging.
 */
class RecommendReloadRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendReloadRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.dismissExchangeDialog();
		activity.adapter.showExchangeAccepted();
	}
}
