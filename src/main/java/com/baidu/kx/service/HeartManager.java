/*
 * Holds one process-wide heartbeat alarm built on KxAlarmManager. getInstance creates the instance
 * on its first call and returns that same instance afterwards, ignoring later arguments. start
 * cancels any alarm it holds and schedules a new one with a fixed action every 300,000 ms (five
 * minutes), and shutdown cancels that alarm.
 */
package com.baidu.kx.service;

import android.content.Context;

import com.baidu.sim.util.KxLog;

public class HeartManager {

	private static final String TAG = "HeartManager";
	private KxAlarmManager heartAlarm;
	private static HeartManager instance = null;
	
	private HeartManager(String action, long intervalMillis){
		this.heartAlarm = new KxAlarmManager(action,intervalMillis,0L);
	}
	
	public static HeartManager getInstance(String action,long intervalMillis){
		if(instance == null){
			synchronized(HeartManager.class){
				instance = new HeartManager(action,intervalMillis);
			}
		}
		return instance;
	}
	
	public void shutdown(){
		if(this.heartAlarm == null){
			KxLog.logVerbose(TAG, "shutdown.heartManager is null.");
			return;
		}

		this.heartAlarm.finalize();
	}
	
	public void start(Context context){
		if(context == null){
			KxLog.logVerbose(TAG, "context is null.");
			return;
		}
		
		if(heartAlarm != null){
			this.heartAlarm.finalize();
		}
		this.heartAlarm = new KxAlarmManager("com.baidu.kx.heart.action",5*60*1000,0L);
		this.heartAlarm.start(context);
	}

}
