/*
 * Starts a CallLogLoadTask when the service is idle; during a load it keeps at most one pending
 * task, which CallLogMapTask.onPostExecute runs and clears.
 */
package com.baidu.kx.service.calllog;

import com.baidu.sim.util.KxLog;

class CallLogRefreshRunnable implements Runnable {
    final CallLogService service;

    CallLogRefreshRunnable(CallLogService callLogService) {
        super();
        service = callLogService;
    }

    @Override
    public void run() {
        KxLog.logVerbose("CallLogService", "start Calllog db task");
        if (!service.loading) {
            (new CallLogLoadTask(service)).execute();
            return;
        }
        if (service.loadingTask == null)
            service.loadingTask = new CallLogLoadTask(service);
    }
}
