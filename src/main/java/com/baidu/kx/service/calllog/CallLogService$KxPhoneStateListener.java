package com.baidu.kx.service.calllog;

import android.telephony.PhoneStateListener;

import com.baidu.sim.util.KxLog;

/**
 * Times each incoming call from ringing to idle and queues a duration write-back for it.
 */
class CallLogService$KxPhoneStateListener extends PhoneStateListener {

    final CallLogService service;


    @Override
    public void onCallStateChanged(int i, String s) {
        // State 1 is ringing and 0 is idle. Outgoing calls never ring, so their start time stays 0
        // and no write-back is queued.
        if (i == 1)
        {
            service.callStartTime = System.currentTimeMillis();
        } else
        if (i == 0)
        {
            if (service.callStartTime != 0L)
            {
                long l = (System.currentTimeMillis() - service.callStartTime) / 1000L;
                // Whole seconds, e.g. 4500 ms gives 4. The one-second delay lets the provider
                // insert the new row before its duration is updated.
                service.handler.postDelayed(new CallLogDelayedRunnable(this, s, l), 1000L);
            }
        } else
        {
            service.callStartTime = 0L;
        }
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append(s).append(":").append(i).toString());
    }

    CallLogService$KxPhoneStateListener(CallLogService calllogservice) {
        super();
        service = calllogservice;
    }
}
