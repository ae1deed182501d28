/*
 * On any of three SIM change actions, reloads the SIM names through DeviceUtil and shows the raw
 * action string in a long toast; other actions are ignored.
 */
package com.baidu.kx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.sim.util.DeviceUtil;

public class SimInfoBroadcastReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.intent.action.SIM_SETTING_INFO_CHANGED")
				||intent.getAction().equals("android.intent.action.ACTION_NEW_SIM_DETECTED")
				||intent.getAction().equals("android.intent.action.ACTION_DEFAULT_SIM_REMOVED")){
			DeviceUtil.creator().loadSimName(context);
			Toast.makeText(context, intent.getAction(), Toast.LENGTH_LONG).show();
		}
	}

}
