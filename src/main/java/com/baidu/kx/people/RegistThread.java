/*
 * Runs one registration attempt off the caller's thread. It reads the SIM IMSI; if UserManager
 * already counts as registered it reports success and hands over to handleLoginState, otherwise it
 * sends the registration SMS and starts the polling timer that RegistCheckTask drives. Without an
 * IMSI it ends with no listener callback.
 */
package com.baidu.kx.people;

import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.Iterator;

class RegistThread extends Thread {
	final UserManager manager;

	RegistThread(UserManager object) {
		this.manager = object;
	}

	public void run() {
		String strImsi = null;
		// Without a service no IMSI is read, so the thread returns at the next check.
		if (manager.service != null) {
			strImsi = DeviceUtil.creator().getSimImsiNbr(manager.service);
			KxLog.logVerbose("User", strImsi);
		}
		if (strImsi == null || strImsi.equals("")) {
			KxLog.logVerbose("User", "IMSI is null");
			return;
		}

		// isRegistered rereads the stored sent-SMS flag and also needs a non-empty username.
		if (manager.isRegistered()) {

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
			manager.handleLoginState();
		} else {
			this.setPriority(Thread.MAX_PRIORITY);
			sendRegistSms(strImsi);
		}
	}

	private void sendRegistSms(String strImsi) {
		Md5Util md5Util = new Md5Util();
		// The MD5 of the IMSI goes out as both id and p, the same hash getUserInfo posts when
		// polling.
		String id = md5Util.md5(strImsi);
		String content = "id=" + id + "&t=" + "2" + "&nn=peter" + "&v="
				+ "2" + "&p=" + id;
		KxLog.logVerbose(
				"User", "REGISTING" + strImsi);
		try {
			DeviceUtil deviceUtil = DeviceUtil.creator();
			// DeviceUtil splits the content into message parts before sending.
			ArrayList messageList = deviceUtil.devideSmsMessage(content);
			// A whichCard of -1, also the default when unset, uses the plain send; any other value
			// picks per-card data through getSmsData.
			int gOrc = UtilConfig.getInteger("whichCard",
					-1);
			KxLog.logVerbose("User", "sendSMS gOrc = " + gOrc);
			if (gOrc == -1) {
				deviceUtil.sendSmsMessage("10690000000", messageList, null,
						null);
			} else {
				deviceUtil.sendSmsMessage("10690000000", messageList,
						null, null, deviceUtil.getSmsData(gOrc));
			}
			// These flags and the timer are set only after sending returns without an exception;
			// on failure nothing is stored and no polling starts.
			manager.setSendRegSms(true);
			manager.setFirstSendRegSms(true);
			manager.startCheckTimer();
		} catch (Exception e) {
			KxLog.logVerbose("User",
					"Regist failed!" + e.toString());
		}
	}
}
