/*
 * Reacts to two broadcasts. After boot, the start-up work goes to BootStartTask on a new thread.
 * The timerclock action asks AppUpdateUtil to start UpdaterSvc in check mode. Any other action is
 * only logged.
 */
package com.baidu.kx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;

/**
 * Starts the service when the phone has booted. The daily "timerclock" alarm, which UpdaterSvc
 * sets, starts UpdaterSvc's update check.
 */
public class LaunchBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "LaunchBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		KxLog.logVerbose(TAG, "onReceive:" + action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// The update check reads the network and settings, so it runs off the main thread.
			new Thread(new BootStartTask(this, context)).start();
		} else if ("timerclock".equals(action)) {
			AppUpdateUtil.startUpdaterService(context, UpdaterSvc.STARTUP_TYPE_CHECK);
		}
	}

}
