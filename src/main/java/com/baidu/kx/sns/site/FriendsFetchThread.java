/*
 * Runs one friends fetch for a site on its own thread, reading the site's currentUser and writing
 * its pendingPages, waiting flag and httpRequest. It shares BaseSite.LOCK with whatever thread
 * changes pendingPages.
 */
package com.baidu.kx.sns.site;

import com.baidu.kx.sns.request.FriendsRequest;
import com.baidu.sim.util.KxLog;

// Requests friends page by page until pendingPages drops to 0, waiting on LOCK while no new page is set.
class FriendsFetchThread extends Thread {
	FriendsFetchThread(BaseSite site, int pageSize,
			FriendsRequest request, long userId, BaseSite listener) {
		this.site = site;
		this.pageSize = pageSize;
		this.request = request;
		this.userId = userId;
		this.listener = listener;
	}

	public void run() {
		site.pendingPages = -1;

		long count = pageSize;

		// Requires a logged-in site, because currentUser is dereferenced here.
		long limit = site.currentUser.getFriendsCount();

		int lastRequest = 0;
		while (site.pendingPages != 0) {
			if (lastRequest == site.pendingPages) {
				try {
					synchronized (BaseSite.LOCK) {
						// Rechecks under the lock so that a page set between the first check and
						// the lock does not cause a wait.
						if (lastRequest == site.pendingPages) {
							site.waiting = true;
							BaseSite.LOCK.wait();
						}
						site.waiting = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Clips the request size to the remaining friends. With 450 friends and a size of 200,
			// the requests ask for 200, 200, then 50; once limit reaches 0, no more clipping
			// happens.
			if ((0L < limit) && (limit < count))
				count = limit;
			if (site.pendingPages == 0) {
				break;
			}
			KxLog.logVerbose("Site", "requestCount:" + count + ",friendsCount:"
					+ limit);
			site.httpRequest.execute(
					request.buildRequest(userId, site.pendingPages,
							(int) count, listener), request.getParser());
			lastRequest = site.pendingPages;
			limit -= count;
		}
	}

	final int pageSize;
	final BaseSite site;
	final BaseSite listener;
	final long userId;
	final FriendsRequest request;
}
