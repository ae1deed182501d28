/*
 * Handles a recording that was too short. It resets the state, shows the too-short text, stops the
 * breathing animation and counts a vc_invalid statistic.
 */
package com.baidu.contacts;

import com.baidu.sim.util.KxStatisticsLog;

class VoiceSearchErrorRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchErrorRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.state = 10000; // idle
		activity.setStatusText(R.string.voice_search_too_short);
		activity.voiceButton.stopBreath();
		KxStatisticsLog.increment("vc_invalid");
	}
}
