/*
 * Stand-in for the vendor's mobile analytics SDK (com.baidu.mobstat.StatService), which no
 * package registry serves. It sends and stores nothing; each call is only written to logcat.
 * It has just the static members that com.baidu.sim.util.StatisticsAgent calls.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void setOn(Context context, int flags) {
		Log.d(TAG, "setOn " + flags);
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
		Log.d(TAG, "setSendLogStrategy " + strategy + " " + interval);
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean onlyWifi) {
		Log.d(TAG, "setSendLogStrategy " + strategy + " " + interval + " " + onlyWifi);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + count);
	}
}
