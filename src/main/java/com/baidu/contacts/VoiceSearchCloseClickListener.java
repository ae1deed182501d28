package com.baidu.contacts;

import android.view.View;

import com.baidu.sim.util.KxStatisticsLog;

/**
 * Finishes with a custom exit animation. overridePendingTransition must come right after finish()
 * to take effect.
 */
class VoiceSearchCloseClickListener implements View.OnClickListener {

	final VoiceSearchActivity activity;

	VoiceSearchCloseClickListener(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(2130968591,
				2130968597);
		KxStatisticsLog.increment("vc_close");
	}
}
