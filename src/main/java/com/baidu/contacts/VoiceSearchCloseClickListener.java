/*
 * Close handler that finishes the voice search screen, then overrides the exit animation straight
 * after finish, and counts a vc_close statistic.
 */
package com.baidu.contacts;

import android.view.View;

import com.baidu.sim.util.KxStatisticsLog;

class VoiceSearchCloseClickListener implements View.OnClickListener {

	final VoiceSearchActivity activity;

	VoiceSearchCloseClickListener(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_top,
				R.anim.out_to_bottom);
		KxStatisticsLog.increment("vc_close");
	}
}
