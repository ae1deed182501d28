/*
 * Runnable that shows a short toast built from the name_upload_failed string resource, using the
 * activity as its context.
 */
package com.baidu.contacts;

import android.widget.Toast;

class RecommendEmptyToastRunnable implements Runnable {

	final RecommendFriendsActivity activity;

	RecommendEmptyToastRunnable(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity,
				R.string.name_upload_failed,
				Toast.LENGTH_SHORT).show();
	}
}
