/*
 * Keeps one weibo alarm per process. getInstance fixes the action and the interval once, and every
 * start() ends the previous KxAlarmManager before it makes and starts a new one.
 */
package com.baidu.kx.service;

import android.content.Context;

import com.baidu.sim.util.KxLog;

/**
 * Holds one weibo refresh alarm per process. Unlike HeartManager, start() uses the action and
 * interval given to the first getInstance call.
 */
public class WeiboAlarmManager {

	private static final String TAG = "WeiboAlarmManager";
	private KxAlarmManager weiboAlarm;
	private static WeiboAlarmManager instance = null;
	private final String action;
	private final long intervalMillis;

	private WeiboAlarmManager(String action, long intervalMillis) {
		this.action = action;
		this.intervalMillis = intervalMillis;
	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	public static synchronized WeiboAlarmManager getInstance(String action, long intervalMillis) {
		if (instance == null) {
			instance = new WeiboAlarmManager(action, intervalMillis);
		}
		return instance;
	}

	/**
	 * Replaces any alarm set before with a repeating one that first fires now.
	 */
	public void start(Context context) {
		// A null context leaves any running alarm untouched.
		if (context == null) {
			KxLog.logVerbose(TAG, "context is null.");
			return;
		}

		if (weiboAlarm != null) {
			weiboAlarm.finalize();
		}
		weiboAlarm = new KxAlarmManager(action, intervalMillis, 0L);
		weiboAlarm.start(context);
	}

}
