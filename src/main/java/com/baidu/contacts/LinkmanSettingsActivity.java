/*
 * Shows the contact-management settings screen with one checkbox under the key
 * setting_linkman_num_only, defaulting to false. Because the activity registers itself as the
 * fragment's checked-change listener, toggling that box starts a ContactManager sync.
 */
package com.baidu.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.baidu.kx.people.ContactManager;
import com.baidu.kx.settings.CheckBoxSettingFragment;
import com.baidu.kx.settings.SettingGroup;
import com.baidu.sim.util.StatisticsAgent;

public class LinkmanSettingsActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The new checked state is ignored; a toggle either way starts the same sync.
		ContactManager.getInstance().sync();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_image:
			finish();
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before super.onCreate and setContentView, as Android
		// requires them before content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.linkman_settings);
		
		View img = findViewById(R.id.title_back_image);
		img.setOnClickListener(this);

		SettingGroup callGroup = new SettingGroup(getString(R.string.setting_linkman_title_management));
		callGroup.addItem(getString(R.string.setting_linkman_numonly), null, "setting_linkman_num_only", false);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		CheckBoxSettingFragment c = new CheckBoxSettingFragment(callGroup);
		// Registering this activity here is what links the checkbox to the sync in
		// onCheckedChanged.
		c.setCheckedChangeListener(this);
		
		transaction.add(R.id.cb_settings_group_linkman, c);
		transaction.commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Statistics flush on pause and are sent on resume.
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

}
