/*
 * Shows message notification settings: three groups of checkbox settings, each in its own
 * fragment, plus a button that opens the system ringtone picker. The chosen ringtone is stored as
 * URI text under setting_message_ringtone, read back in onCreate and handed to the picker as the
 * current choice. The picker runs with request code 1017, and onActivityResult saves its result
 * only for that code with RESULT_OK.
 */
package com.baidu.contacts;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.kx.settings.CheckBoxSettingFragment;
import com.baidu.kx.settings.SettingGroup;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.UtilConfig;

public class MessageSettingsActivity extends FragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "MessageSettingsActivity";
	/**
	 * Stored ringtone URI as text; an empty string stands for the default notification sound, and
	 * it is null when nothing was ever saved.
	 */
	private String ringtoneUri;
	private View ringtoneButton;

	private void saveRingtone(Uri uri) {

		// A null pick or the system default URI is saved as an empty string, so only a specific
		// chosen tone is kept as a URI.
		if (uri != null && !RingtoneManager.isDefault(uri)) {
			ringtoneUri = uri.toString();
		} else {
			ringtoneUri = "";
		}

		UtilConfig.putString("setting_message_ringtone", ringtoneUri);
		UtilConfig.save();
	}

	private void pickRingtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);

		try {
			// With no stored tone, the picker opens on the default notification sound. Any
			// exception while starting the picker, such as no activity to handle it, is logged and
			// the click does nothing.
			intent.putExtra(
					RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(ringtoneUri != null && ringtoneUri.length() > 0) ? Uri
							.parse(ringtoneUri) : RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			startActivityForResult(intent, 1017);
		} catch (Exception e) {
			KxLog.logVerbose(TAG, "doPickRingtone:" + e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1017: {

				saveRingtone((Uri) data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		int vId = v.getId();

		if (vId == R.id.btn_back) {
			finish();

		} else if (vId == R.id.btn_select_ringtone) {
			pickRingtone();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.message_settings);
		findViewById(R.id.btn_back).setOnClickListener(this);

		ringtoneButton = findViewById(R.id.btn_select_ringtone);
		ringtoneButton.setOnClickListener(this);

		ringtoneUri = UtilConfig.getString("setting_message_ringtone", (String) null);

		// Each addItem takes a title, a detail text, the config key and that key's default value.
		// The three fragments are added to the same container in this order within one
		// transaction.
		SettingGroup group0 = new SettingGroup(null);

		group0.addItem(getString(R.string.message_setting_switch_sms_notification),
				getString(R.string.message_setting_switch_sms_notification_detail),
				"setting_message_sms_notification", true);

		group0.addItem(getString(R.string.message_setting_switch_sms_pop_window),
				getString(R.string.message_setting_switch_sms_pop_window_detail),
				"setting_message_sms_pop_window", true);

		SettingGroup group1 = new SettingGroup(null);

		group1.addItem(getString(R.string.message_setting_switch_remind_ring),
				getString(R.string.message_setting_switch_remind_ring_detail),
				"setting_message_palyring", true);

		group1.addItem(getString(R.string.message_setting_switch_remind_vibrate),
				getString(R.string.message_setting_switch_remind_vibrate_detail),
				"setting_message_vibrate", false);

		SettingGroup group2 = new SettingGroup(null);

		group2.addItem(getString(R.string.message_setting_switch_sendstatus),
				getString(R.string.message_setting_switch_sendstatus_detail),
				"SMSStatusEnable", true);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.calllogsms_settings, new CheckBoxSettingFragment(
				group0));

		transaction.add(R.id.calllogsms_settings, new CheckBoxSettingFragment(
				group1));

		transaction.add(R.id.calllogsms_settings, new CheckBoxSettingFragment(
				group2));

		transaction.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(MessageSettingsActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(MessageSettingsActivity.this);
	}

}
