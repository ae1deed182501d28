/*
 * Timer callback that, once its delay expires, asks the RecommendTask to fetch recommendations
 * using the facade and force flag captured at scheduling.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.kxservice.KxXmppFacade;

import java.util.TimerTask;

class RecommendTimerTask extends TimerTask {
	final RecommendTask manager;
	final KxXmppFacade facade;
	final boolean force;

	RecommendTimerTask(RecommendTask manager, KxXmppFacade facade, boolean force) {
		this.manager = manager;
		this.facade = facade;
		this.force = force;
	}

	public void run() {
		manager.fetchRecommendations(facade, force);
	}
}
