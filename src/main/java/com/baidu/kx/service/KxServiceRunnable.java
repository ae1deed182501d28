/*
 * Runnable that calls the service's runScheduledTask, so that call can be posted to a handler or
 * thread.
 */
package com.baidu.kx.service;

class KxServiceRunnable implements Runnable
{
    final KxService service;

    KxServiceRunnable(KxService paramKxService)
    {
        this.service = paramKxService;
    }

    @Override
    public void run()
    {
        this.service.runScheduledTask();
    }
}
