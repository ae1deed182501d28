/*
 * Shows the display settings screen: a back button plus one untitled SettingGroup with a single
 * checkbox, stored under the key isshowlocation with a default of true. The group is hosted in a
 * CheckBoxSettingFragment.
 */
package com.baidu.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.kx.settings.CheckBoxSettingFragment;
import com.baidu.kx.settings.SettingGroup;
import com.baidu.sim.util.StatisticsAgent;

public class DisplaySettingActivity extends FragmentActivity implements View.OnClickListener {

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
		// requestWindowFeature has to run before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.display_settings);
		
		View img = findViewById(R.id.title_back_image);
		img.setOnClickListener(this);
	
		SettingGroup showDetailGroup = new SettingGroup(null);
		showDetailGroup.addItem(getString(R.string.setting_display_show_call_detail), null, "isshowlocation", true);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is added in one committed transaction and is attached after onCreate, not
		// synchronously.
		transaction.add(R.id.checkbox_settings_group, new CheckBoxSettingFragment(showDetailGroup));
		transaction.commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Flushes statistics on pause and sends them on resume, matching the other screens.
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

}
