/*
 * Builds the dialer settings screen from four SettingGroups. Three are wrapped in checkbox
 * fragments and one in a radio fragment, and all are added to one container in a single
 * transaction. Each addItem call pairs a label, an optional description, a preference key and a
 * default value. A back image in the title bar closes the screen.
 */
package com.baidu.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.settings.CheckBoxSettingFragment;
import com.baidu.kx.settings.RadioSettingFragment;
import com.baidu.kx.settings.SettingGroup;
import com.baidu.sim.util.StatisticsAgent;

public class DialerSettingsActivity extends FragmentActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {

		// Only the title bar's back image is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.title_back_image:
			finish();
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_settings);
		
		View img = findViewById(R.id.title_back_image);
		img.setOnClickListener(this);

		SettingGroup callGroup = new SettingGroup(getString(R.string.setting_dialer_title_call));
		// The vibrate item starts from CallLogUtil's current answer, while the other checkbox
		// items use fixed defaults.
		boolean isChecked = CallLogUtil.shouldVibrate(this.getApplicationContext());
		callGroup.addItem(getString(R.string.setting_dialer_vibrate), null, "setting_dialer_vibrate", isChecked);
		callGroup.addItem(getString(R.string.setting_dialer_palysound), null, "setting_dialer_palysound", true);

		SettingGroup holdonGroup = new SettingGroup(getString(R.string.setting_dialer_title_hold));
		boolean checked = true;
		holdonGroup.addItem(getString(R.string.setting_dialer_hold_on), getString(R.string.setting_dialer_hold_on_desc), "setting_dialer_hold_on_vibrate", checked);
		boolean checked2 = true;
		holdonGroup.addItem(getString(R.string.setting_dialer_hold_off), null, "setting_dialer_hold_off_vibrate", checked2);
		
		SettingGroup drawerGroup = new SettingGroup(getString(R.string.setting_dialer_title_drawer));
		drawerGroup.addItem(getString(R.string.setting_dialer_keypad_expand), null, "setting_dialer_showpanel", true);
	
		SettingGroup dialerGroup = new SettingGroup(getString(R.string.setting_dialer_title_dialer));
		// Both radio items use the same key, call_directly_or_expand, and pass -1 where the
		// checkbox items pass a boolean.
		dialerGroup.addItem(getString(R.string.setting_dialer_give_up_call), null, "call_directly_or_expand", -1);
		dialerGroup.addItem(getString(R.string.setting_dialer_open_dialpad), null, "call_directly_or_expand", -1);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		// All four fragments share the container checkbox_settings_group1 and are added in this
		// order.
		transaction.add(R.id.checkbox_settings_group1, new CheckBoxSettingFragment(callGroup));
		transaction.add(R.id.checkbox_settings_group1, new CheckBoxSettingFragment(holdonGroup));
		transaction.add(R.id.checkbox_settings_group1, new CheckBoxSettingFragment(drawerGroup));
		transaction.add(R.id.checkbox_settings_group1, new RadioSettingFragment(dialerGroup));
		// commit() only schedules the transaction, so the fragments are attached after onCreate
		// returns rather than here.
		transaction.commit();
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
