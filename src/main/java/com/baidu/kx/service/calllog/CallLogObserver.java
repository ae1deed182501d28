/*
 * Debounces call-log changes: each change cancels any pending refreshRunnable on the service
 * handler and posts it again 600 ms later.
 */
package com.baidu.kx.service.calllog;

import android.database.ContentObserver;
import android.os.Handler;

import com.baidu.sim.util.KxLog;

class CallLogObserver extends ContentObserver {
    final CallLogService service;

    public CallLogObserver(CallLogService callLogService, Handler handler) {
        super(handler);
        service = callLogService;
    }

    @Override
    public void onChange(boolean selfChange) {
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("CallLog onChange:").append(System.currentTimeMillis()).toString());
        // Removing first means a burst of changes arriving less than 600 ms apart triggers a
        // single refresh, timed from the last change.
        service.handler.removeCallbacks(service.refreshRunnable);
        service.handler.postDelayed(service.refreshRunnable, 600L);
    }
}
