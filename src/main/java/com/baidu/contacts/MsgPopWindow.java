/*
 * Shows a fixed pop-up layout for messages and reports statistics on pause and resume, with no
 * logic of its own.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.sim.util.StatisticsAgent;

public class MsgPopWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.msgpopwindow_layout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(MsgPopWindow.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(MsgPopWindow.this);
	}
}
