/*
 * Process-wide millisecond timer kept in static fields. elapsed is endTime minus startTime, which
 * is zero after reset and meaningful once start and then stop have run.
 */
package com.baidu.kx.audio;

public class Stopwatch {
	public static long startTime = 0;
	public static long endTime = 0;

	public static void reset() {
		startTime = 0;
		endTime = 0;
	}

	public static void start() {
		startTime = System.currentTimeMillis();
	}

	public static void stop() {
		endTime = System.currentTimeMillis();
	}

	public static long elapsed() {
		return endTime - startTime;
	}
}
