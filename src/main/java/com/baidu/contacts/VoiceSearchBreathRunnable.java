/*
 * Sets up the voice button according to network state. With no network, it dims the button to
 * alpha 55 out of 255 and cancels recording. With a network, it restores full opacity and starts
 * the breathing animation.
 */
package com.baidu.contacts;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class VoiceSearchBreathRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchBreathRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!Util.isNetworkAvailable(activity)) {
			activity.voiceButton.setAlpha(55);
			activity.cancelRecording();
		} else {
			activity.voiceButton.setAlpha(255);
			activity.voiceButton.startBreath();
			KxLog.logVerbose("VoiceSearchActivity", "startBreathAnimation()");
		}
	}
}
