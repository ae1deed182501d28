/*
 * Wraps one repeating AlarmManager broadcast. The constructor stores the action, interval and
 * first-run delay, start schedules a broadcast of an Intent with that action, and finalize cancels
 * it. finalize has something to cancel only after start has run, and it clears both references, so
 * a second call only logs.
 */
package com.baidu.kx.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.sim.util.KxLog;

public class KxAlarmManager {

	private static final String TAG = "KxAlarmManager";
	
	private long intervalMillis = 1000*30L;
	private long startDelayMillis = 0L;

	public AlarmManager alarmManager;
	PendingIntent pendingIntent;
	
	private String action = "";
	public KxAlarmManager(String action,long intervalMillis,long startDelayMillis){
		this.action = action;
		this.intervalMillis = intervalMillis;
		this.startDelayMillis = startDelayMillis;
	}

	public void start(Context context){
		
		KxLog.logVerbose(TAG, "KxAlarmManager.start");
		
		Intent intent = new Intent(action);
		// Request code 0 and no flags mean any other instance in this app using the same action
		// gets a matching PendingIntent, so cancelling either one cancels the shared alarm.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 
		long firstRun = SystemClock.elapsedRealtime();
		
		// Elapsed time counts from boot and the alarm wakes the device; for example, delay 0 and
		// interval 300000 fire now and then every five minutes.
		this.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRun + this.startDelayMillis, this.intervalMillis, this.pendingIntent);
	}

	@Override
	public void finalize(){
		
		KxLog.logVerbose(TAG, "KxAlarmManager.finalize.");
		
		if(this.alarmManager == null || this.pendingIntent == null){
			KxLog.logVerbose(TAG, "KxAlarmManager.finalize.am or sender is null.");
			return;
		}
		
		this.alarmManager.cancel(this.pendingIntent);
		this.pendingIntent = null;
		this.alarmManager = null;
	}

}
