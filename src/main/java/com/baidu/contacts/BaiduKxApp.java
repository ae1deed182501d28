/*
 * Process-wide startup. It gives Far2Util and SiteManager the application context, passes the
 * context to the dual-SIM helper when that helper is an XT800Util, and registers one receiver for
 * three SMS-received actions.
 */
package com.baidu.contacts;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.kx.service.MessageBroadcastReceiver;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.Far2Util;
import com.baidu.sim.util.XT800Util;

public class BaiduKxApp extends Application {

	private MessageBroadcastReceiver messageReceiver = new MessageBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		Far2Util.setContext(getApplicationContext());
		SiteManager.getInstance().init(getApplicationContext());
		if (DeviceUtil.creator().isDoubleCardPhone()) {
			// The context is set only when the phone is dual-card and the helper returned by
			// creator() is an XT800Util.
			if(DeviceUtil.creator() instanceof XT800Util){
				((XT800Util) DeviceUtil.creator()).setContext(getApplicationContext());
			}
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED2");
		intentFilter.addAction("android.provider.Telephony.GSM_SMS_RECEIVED");
		// Maximum priority puts this receiver ahead of lower-priority receivers for these
		// broadcasts. It is registered on the Application, so it stays registered for the life of
		// the process.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(messageReceiver, intentFilter);
	}
}
