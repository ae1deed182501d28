/*
 * Starts PhoneLocationService with an explicit intent that carries the received intent's action
 * and its outgoing and incoming number extras, which the service's call handling reads.
 */
package com.baidu.kx.service.phonelocation;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.baidu.sim.util.KxLog;

class ServiceStartRunnable implements Runnable {

  final CallReceiver receiver;
  final Context context;
  final Intent intent;

  ServiceStartRunnable(CallReceiver receiver, Context context, Intent intent) {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }

  @Override public void run() {
    Intent service = new Intent(context.getApplicationContext(),
        PhoneLocationService.class);
    // Only the action and these two extras are copied; an extra that is missing is put as null.
    service.setAction(intent.getAction());

    service.putExtra(Intent.EXTRA_PHONE_NUMBER,
        intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

    service.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER,
        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

    KxLog.logVerbose("CallReceiver", "serviceIntent is ready.");

    context.startService(service);

    KxLog.logVerbose("CallReceiver", "startService end.");
  }

}
