/*
 * Click handler that closes the recommend-friends screen by calling finish on the activity it
 * holds.
 */
package com.baidu.contacts;

import android.view.View;

class RecommendFinishClickListener implements View.OnClickListener {

	final RecommendFriendsActivity activity;

	RecommendFinishClickListener(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
