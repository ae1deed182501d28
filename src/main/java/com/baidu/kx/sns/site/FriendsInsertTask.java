/*
 * Background job for a SinaSite that waits five seconds, then saves the site's collected users to
 * the database while holding the list's lock, and records in config that friends exist.
 */
package com.baidu.kx.sns.site;

import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

class FriendsInsertTask implements Runnable {
	final SinaSite site;

	FriendsInsertTask(SinaSite sinaSite) {
		this.site = sinaSite;
	}

	@Override
	public void run() {
		KxLog.logVerbose("SinaSite", "insertFriendsDB");
		try {
			// If the sleep is interrupted, the stack trace is printed and the save runs early
			// instead of being abandoned.
			Thread.sleep(5000L);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		// A null context or a null or empty list skips both the save and the flag, so the flag
		// keeps its old value.
		if (site.context != null && site.users != null && site.users.size() > 0) {
			synchronized (site.users) {
				UserBlogDao.saveUsers(site.context, 0, site.users);
			}
			UtilConfig.putBoolean("hasweibofriends", true);
			UtilConfig.save();

		}

	}
}
