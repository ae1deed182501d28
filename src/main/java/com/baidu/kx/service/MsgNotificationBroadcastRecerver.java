/*
 * Stops any ringtone playing through RingtoneHelper and cancels all of this app's notifications
 * whenever this broadcast arrives, whatever its action.
 */
package com.baidu.kx.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.kx.controls.RingtoneHelper;

public class MsgNotificationBroadcastRecerver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	    
		RingtoneHelper.stopRingtone();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
	}

}
