/*
 * Static pass-throughs to the mobstat StatService that hold no state: sendStats and flushStats map
 * to onResume and onPause, the delay variants to setOn and setSendLogStrategy, and the event
 * methods to onEvent, with or without a count.
 */
package com.baidu.sim.util;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;

public class StatisticsAgent {

	public static void sendStats(Context context) {
		com.baidu.mobstat.StatService.onResume(context);
	}
	
	public static void sendStatsWithDelay(Context context, int delay) {
		com.baidu.mobstat.StatService.setOn(context, delay);
	}
	
	public static void sendStatsWithStrategy(Context context, SendStrategyEnum strategy, int delay){
		com.baidu.mobstat.StatService.setSendLogStrategy(context, strategy, delay);
	}
	
	public static void sendStatsWithStrategyAndFlag(Context context, SendStrategyEnum strategy, int delay, boolean isReplace){
		com.baidu.mobstat.StatService.setSendLogStrategy(context, strategy, delay, isReplace);
	}
	
	
	public static void sendEvent(Context context, String eventId, String label){
		com.baidu.mobstat.StatService.onEvent(context, eventId, label);
	}
	
	public static void sendEventWithCount(Context context, String eventId, String data, int count){
		com.baidu.mobstat.StatService.onEvent(context, eventId, data, count);
	}
	
	/**
	 * Pairs with sendStats: onResume and onPause bracket the period being measured.
	 */
	public static void flushStats(Context context) {
		com.baidu.mobstat.StatService.onPause(context);
	}
}
