/*
 * A deferred check that cancels recording if recognition is still under way (state 10002) when it
 * runs, and otherwise does nothing.
 */
package com.baidu.contacts;

class VoiceSearchTimeoutCheckRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchTimeoutCheckRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// still recognizing
		if (activity.state == 10002) {
			activity.cancelRecording();
		}
	}
}
