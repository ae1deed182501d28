/*
 * Shows a swipeable sequence of guide pages with a page indicator, and closes with a slide
 * animation when the user presses back, taps next or reaches the last page, logging the vguide
 * statistic in each case. The fling layout reports page changes to onPageSelected, which either
 * moves the indicator or closes.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.kx.controls.UserGuideFlingLayout;
import com.baidu.kx.controls.UserGuidePageIndexView;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;

public class UserGuideActivity extends Activity implements View.OnClickListener, UserGuideFlingLayout.OnUserGuidePageChangeListener {
	private static final String TAG = "UserGuideActivity";
	private UserGuidePageIndexView pageIndexView;
	private UserGuideFlingLayout flingLayout;
	private int lastPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_guide_activity_layout);

		findViewById(R.id.userguide_btn_next).setOnClickListener(this);
		flingLayout = (UserGuideFlingLayout) findViewById(R.id.userguide_fling_lyt);
		flingLayout.setOnPageChangeListener(this);

		pageIndexView = (UserGuidePageIndexView) findViewById(R.id.userguide_page_index_btn);
		// The last child is not an indicator page: with 5 children, lastPageIndex is 4, the
		// indicator gets a count of 4, and swiping to index 4 closes the guide.
		lastPageIndex = flingLayout.getChildCount() - 1;
		pageIndexView.setPageCount(lastPageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			KxStatisticsLog.put("vguide", "1");
			break;
		default:
			break;
		}
		// Returns false for every key, including back, so the event is reported as unhandled even
		// after finish() has run.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userguide_btn_next:
			KxStatisticsLog.put("vguide", "1");
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}

	}

	@Override
	public void onPageSelected(int newIndex) {
		if (newIndex == lastPageIndex) {
			KxLog.logVerbose(TAG, "close");
			KxStatisticsLog.put("vguide", "1");
			finish();
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
		}
		pageIndexView.setCurrentPage(newIndex);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	};

	@Override
	public void onScrollSettled() {
	}

}
