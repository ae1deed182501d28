/*
 * Filters broadcasts down to new outgoing calls and phone state changes, and hands each one, with
 * this receiver and its context, to ServiceStartRunnable. Any other action is only logged.
 */
package com.baidu.kx.service.phonelocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.baidu.sim.util.KxLog;

/**
 * Hands outgoing calls and phone state changes to PhoneLocationService, which shows the caller's
 * location.
 */
public class CallReceiver extends BroadcastReceiver {

  private static final String TAG = "CallReceiver";

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    KxLog.logVerbose(TAG, "onReceive:" + action);
    // A null action matches neither constant, so nothing is started for it.
    if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
        || TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
      // run() is called directly rather than through a Thread, so the runnable executes
      // synchronously inside onReceive on the receiver's thread.
      new ServiceStartRunnable(this, context, intent).run();
    }
  }

}
