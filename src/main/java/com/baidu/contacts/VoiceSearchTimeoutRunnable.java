/*
 * Handles a detection failure. It resets to idle, shows the detect-failed text, stops the
 * animation, and removes any queued posts of the activity's timeoutRunnable from its handler.
 */
package com.baidu.contacts;

class VoiceSearchTimeoutRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchTimeoutRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.state = 10000; // idle
		activity.setStatusText(R.string.voice_search_detect_fail);
		activity.voiceButton.stopBreath();

		activity.handler.removeCallbacks(activity.timeoutRunnable);
	}
}
