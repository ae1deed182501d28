/*
 * Logs the service in on a worker thread once contacts are loaded. It polls ContactService once a
 * second, then prepares the connection and logs in with the service's stored user name and
 * password. A task that finds loginInProgress already set returns at once.
 */
package com.baidu.kx.service;

import com.baidu.kx.service.contact.ContactService;

class KxServiceLoginTask implements Runnable
{
    final KxService service;

    KxServiceLoginTask(KxService paramKxService)
    {
        this.service = paramKxService;
    }

    @Override
    public void run()
    {
        if (!this.service.loginInProgress)
        {
            this.service.loginInProgress = true;
            // Waits with no limit until contacts load; an interrupt is only printed and the
            // polling continues.
            while (!ContactService.getInstance().isLoaded())
                try
            {
                Thread.sleep(1000);
            } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }

            this.service.xmppFacade.prepareConnection();
            this.service.xmppFacade.login(this.service.userName, this.service.password, "mobile_android_v2.2");
            this.service.loginInProgress = false;
        }
    }
}
