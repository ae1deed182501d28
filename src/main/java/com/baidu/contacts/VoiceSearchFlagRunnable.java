/*
 * Marks that a result has been shown. The flag is only ever moved from false to true here.
 */
package com.baidu.contacts;

class VoiceSearchFlagRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchFlagRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.resultShown) {
			activity.resultShown = true;
		}
	}
}
