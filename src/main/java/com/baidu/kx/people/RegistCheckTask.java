/*
 * Polls the registration server once per timer tick until the SIM's IMSI is reported as
 * registered, is rejected, or the tick count runs out. A tick with no active network returns early
 * and does not count toward the limit. The task reads and writes UserManager's package-private
 * timer, checkCount, username and registListeners directly, so it is meant to run only under the
 * timer that UserManager.startCheckTimer creates.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.LoginResponseParser;

import java.util.Iterator;
import java.util.TimerTask;

class RegistCheckTask extends TimerTask {
	final UserManager manager;
	RegistCheckTask(UserManager userManager) {
		this.manager = userManager;
	}

	@Override
	public void run() {
		ConnectivityManager connectManager = (ConnectivityManager) manager.service
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager == null) {
			return;
		}
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return;
		}
		// checkCount grows by one per networked tick; with the 3000 ms period from
		// startCheckTimer, the 18th networked tick sees 17 and times out, at least 54 s after
		// start, and the count is reset for a later attempt.
		if (manager.checkCount >= 17) {
			manager.checkCount = 0;
			if (manager.timer != null) {
				// java.util.Timer allows cancel from inside a running task; this tick still
				// finishes, and nulling the field lets startCheckTimer create a new timer later.
				manager.timer.cancel();
				manager.timer.purge();
				manager.timer = null;
			}

			if (manager.registListeners != null) {
				synchronized (manager.registListeners) {
					Iterator<RegistListener> it = manager.registListeners
							.iterator();
					while (it.hasNext()) {
						RegistListener listener = it.next();
						// Listeners get REGIST_TIMEOUT on the timer thread while the list's lock
						// is held.
						listener.onRegistResult(UserManager.REGIST_TIMEOUT);
					}
				}
			}
		} else {
			manager.checkCount++;
			String strImsi = DeviceUtil.creator().getSimImsiNbr(manager.service);
			KxLog.logVerbose("User", "checkRegisterStatus"+strImsi);
			if (strImsi != null) {
				// getUserInfo makes a blocking HTTP POST on the timer thread, so a slow server
				// pushes back the next tick.
				LoginResponseParser getJidHander = manager.getUserInfo(strImsi);
				if (getJidHander != null) {
					int retCode = getJidHander.getResultCode();
					// A rejection (INFO_NOT_IN_WHITELIST, -6) stops polling and is passed to
					// listeners as the result code itself.
					if (retCode == UserManager.INFO_NOT_IN_WHITELIST) {
						if (manager.timer != null) {
							manager.timer.cancel();
							manager.timer.purge();
							manager.timer = null;
						} // 非法用户，停止定时
						KxLog.logDebug("User",
								"get info not in the white list.");
						if (manager.registListeners != null) {
							synchronized (manager.registListeners) {
								Iterator<RegistListener> it = manager.registListeners
										.iterator();
								while (it.hasNext()) {
									RegistListener listener = it.next();
									listener.onRegistResult(UserManager.INFO_NOT_IN_WHITELIST);
								}
							}
						}
					} else if (retCode == UserManager.INFO_OK) {
						// 已注册
						if (manager.timer != null) {
							// The timer is only cancelled here; the field is set to null by
							// handleLoginState, and only when agreement is stored.
							manager.timer.cancel();
							manager.timer.purge();
						}// 已登录不需要检验，停止定时
						String jid = getJidHander.getJid();
						if (jid != null && !"".equals(jid)) {
							// The jid must contain '@': for "name@host" username becomes "name",
							// while saveAccount stores the full jid.
							manager.username = jid
									.substring(0, jid.indexOf("@"));
							manager.saveAccount(jid,
									getJidHander.getPassword(), strImsi);
							// The count is reset before handleLoginState so a later registration
							// starts from zero.
							manager.checkCount = 0;
							manager.handleLoginState();
							if (manager.registListeners != null) {
								synchronized (manager.registListeners) {
									Iterator<RegistListener> it = manager.registListeners
											.iterator();
									while (it.hasNext()) {
										RegistListener listener = it.next();
										listener.onRegistResult(UserManager.REGIST_SUCCESS);
									}
								}
							}
						}
					} else if (retCode == UserManager.INFO_USER_NOT_EXIST) {
						// A not-exist code and any other code keep polling, and these ticks still
						// count toward the timeout.
						KxLog.logVerbose("User", retCode + " GINFO_RES_USERNOTEXIST");
					} else {

						KxLog.logVerbose("User", "" + retCode);
						// 等待
					}
				} else {
					KxLog.logVerbose("User", "getinfo is null");
				}
			}
		}
	}

}
