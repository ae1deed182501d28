/*
 * Runs when KxService finishes initialising and starts loading the conversation. This covers the
 * case where the service connection found the service not yet ready.
 */
package com.baidu.contacts;

import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.sim.util.KxLog;

class RecommendServiceInitListener implements ServiceInitListener {

	final RecommendFriendsActivity activity;

	RecommendServiceInitListener(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceInit(KxService service) {
		KxLog.logDebug("RecommendFriendsActivity", "on init Completed");
		activity.loadConversation();
	}
}
