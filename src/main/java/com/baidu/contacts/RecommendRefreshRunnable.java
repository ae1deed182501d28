package com.baidu.contacts;

import android.widget.Toast;

/**
 * The exchange inquiry failed: closes the waiting dialog and shows a short notice. It calls the
 * adapter, so it must be posted to the UI thread.
 */
class RecommendRefreshRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendRefreshRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.dismissExchangeDialog();
		Toast.makeText(activity, R.string.syn_login_netError,
				Toast.LENGTH_SHORT).show();
	}
}
