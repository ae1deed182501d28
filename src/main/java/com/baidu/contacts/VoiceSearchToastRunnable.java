/*
 * Shows a long toast with the given text. It cancels the previous toast first so that messages
 * replace each other instead of queuing, and keeps the new toast on the activity for the next
 * call.
 */
package com.baidu.contacts;

import android.widget.Toast;

class VoiceSearchToastRunnable implements Runnable {

	final VoiceSearchActivity activity;
	final String message;

	VoiceSearchToastRunnable(VoiceSearchActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (activity.toast != null) {
			activity.toast.cancel();
		}
		activity.toast = Toast.makeText(activity, message,
				Toast.LENGTH_LONG);
		activity.toast.show();
	}
}
