/*
 * Shows the pending version's name, description and size from UtilConfig, marks forced updates,
 * and cancels the update notification as soon as it opens. The download button starts the update
 * service and finishes after a toast. The other button finishes too, first opening UpdateDialog
 * with status 8 when UpdateService says the forced-update dialog should show.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.service.UpdateService;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.UtilConfig;

public class VersionUpdateActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "VersionUpdateActivity";

	/**
	 * True when the stored update_force_update value is 1; it is also what makes the force-update
	 * notice visible.
	 */
	public boolean forceUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.version_update);

		String title = getString(R.string.app_name) + UtilConfig.getString("update_ver_name");
		((TextView) findViewById(R.id.version_name)).setText(title);
		String updateDesc = UtilConfig.getString("update_desc_detail");
		((TextView) findViewById(R.id.update_notification_desc_text)).setText(updateDesc);
		if (UtilConfig.getInteger("update_force_update") == 1) {
			forceUpdate = true;
			findViewById(R.id.version_force_update).setVisibility(View.VISIBLE);
		}
		// Size in tenths of a megabyte of 100000 units: a stored 12345678 gives 123, shown as
		// 12.3M. Unlike UpdateDialog's size text the tenths digit always prints, so 120 shows as
		// 12.0M.
		int fileSize = UtilConfig.getInteger("update_filesize") / 100000;
		String size = String.valueOf(fileSize / 10) + "." + (fileSize % 10) + "M";
		((TextView) findViewById(R.id.notification_button_title))
				.setText(getString(R.string.update_OK) + "(" + size + ")");

		findViewById(R.id.notification_button_title).setOnClickListener(this);
		findViewById(R.id.notification_button_title_hide).setOnClickListener(this);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(R.string.update);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.notification_button_title:
			// Starts the service with the same argument 3 that UpdateDialog uses for a redownload.
			AppUpdateUtil.startUpdateService(this, 3);
			Toast.makeText(this, R.string.update_notify_download_background, Toast.LENGTH_SHORT).show();
			finish();
			break;

		case R.id.notification_button_title_hide:
			if (UpdateService.shouldShowForceUpdateDialog()) {
				UpdateDialog.start(VersionUpdateActivity.this, 8, 0);
				KxLog.logVerbose(TAG, "UpdateDialog: UPDATE_STATE_FORCE_NOTIFY");
			}
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}
}
