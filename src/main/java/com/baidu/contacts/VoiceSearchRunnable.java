/*
 * Runnable that starts recording on the voice search activity when run.
 */
package com.baidu.contacts;

class VoiceSearchRunnable implements Runnable {

	final VoiceSearchActivity activity;

	VoiceSearchRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
			activity. startRecord ();
	}

}
