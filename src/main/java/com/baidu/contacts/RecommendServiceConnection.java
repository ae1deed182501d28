/*
 * Binding callbacks for KxService. On connect, the code stores the service, clears isBinding, and
 * loads the conversation at once if the service is ready. If it is not ready, the code registers
 * serviceInitListener so that loading happens when initialisation completes. On disconnect, the
 * code drops the service reference.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

class RecommendServiceConnection implements ServiceConnection {

	final RecommendFriendsActivity activity;

	RecommendServiceConnection(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		boolean isReady = false;
		activity.kxService = ((KxService.LocalBinder) service).getService();
		KxLog.logVerbose("RecommendFriendsActivity", "KxService Connected");
		activity.isBinding = false;
		if (activity.kxService != null) {
			if (activity.kxService.isReady()) {
				isReady = true;
			} else {
				activity.kxService
						.addInitListener(activity.serviceInitListener);
			}
		} else {
			KxLog.logVerbose("RecommendFriendsActivity", "KxService FAILD");
		}

		// When the service is not ready, loading is left to the init listener, so loadConversation
		// runs from here only in the ready case.
		if (isReady)
			activity.loadConversation();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		KxLog.logVerbose("RecommendFriendsActivity", "KxService Disconnected");
		activity.kxService = null;
	}
}
