/*
 * Delivers recognition results to the screen and ignores them unless the activity is still in
 * state 10002. It resets the state to idle and cancels recording. It then shows the result list,
 * or for a null or empty list it shows a match-failed message.
 */
package com.baidu.contacts;

import android.view.View;

import com.baidu.kx.adapter.VoiceResultAdapter;
import com.baidu.sim.util.KxStatisticsLog;

import java.util.List;

class VoiceSearchResultRunnable implements Runnable {

	final VoiceSearchActivity activity;
	final List results;

	VoiceSearchResultRunnable(VoiceSearchActivity activity, List results) {
		this.activity = activity;
		this.results = results;
	}

	@Override
	public void run() {
		// only deliver results while still recognizing
		if (activity.state == 10002) {
			// The state changes before cancelRecording, so a second delivery of results finds the
			// state no longer 10002 and is ignored.
			activity.state = 10000;
			activity.cancelRecording();
			if (results != null && !results.isEmpty()) {
				activity.resultLayout.setVisibility(View.VISIBLE);
				// The adapter is built once and also set as the item and long-click listener.
				// Later results reuse it, replace its data and jump back to the first row.
				if (activity.resultAdapter == null) {
					activity.resultAdapter = new VoiceResultAdapter(activity,
							results);
					activity.listView.setAdapter(activity.resultAdapter);
					activity.listView
							.setOnItemClickListener(activity.resultAdapter);
					activity.listView
							.setOnItemLongClickListener(activity.resultAdapter);
				} else {
					activity.resultAdapter.setResults(results);
					activity.resultAdapter.notifyDataSetChanged();
					activity.listView.setSelection(0);
				}
				KxStatisticsLog.increment("vc_res_valid");
			} else {
				activity.setStatusText(R.string.voice_search_match_fail);
			}
		}
	}
}
