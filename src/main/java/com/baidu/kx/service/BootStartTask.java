/*
 * Starts the app's background services from the launch receiver. It first starts KxService,
 * tagging the intent as a boot start, and then has AppUpdateUtil start the update service with
 * argument 0, using the stored context for both calls.
 */
package com.baidu.kx.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;

class BootStartTask implements Runnable
{
    final LaunchBroadcastReceiver receiver;
    final Context context;

    BootStartTask(LaunchBroadcastReceiver receiver,Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run()
    {
        KxLog.logVerbose("LaunchBroadcastReceiver", "onReceive running:" + System.currentTimeMillis());
        // The extra uses UpdaterSvc's key and boot constant (1), so the started service gets the
        // same startup-type scheme that UpdaterSvc reads.
        context.startService(new Intent(context, KxService.class).putExtra(UpdaterSvc.KEY_STARTUP_TYPE, UpdaterSvc.STARTUP_TYPE_BOOT));
        KxLog.logVerbose("LaunchBroadcastReceiver", "start updateservice when boot." + System.currentTimeMillis());
        AppUpdateUtil.startUpdateService(this.context, 0);
    }
}
