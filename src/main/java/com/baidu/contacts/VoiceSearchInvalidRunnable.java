/*
 * Handles a recording with no speech. It takes the same steps as the too-short case with the
 * no-speak text, and both count as vc_invalid.
 */
package com.baidu.contacts;

import com.baidu.sim.util.KxStatisticsLog;

class VoiceSearchInvalidRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchInvalidRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.state = 10000; // idle
		activity.setStatusText(R.string.voice_search_no_speak);
		activity.voiceButton.stopBreath();
		KxStatisticsLog.increment("vc_invalid");
	}
}
