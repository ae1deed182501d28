/*
 * Runnable for the network receiver that asks the service's connection facade to check its
 * connection, and does nothing while that facade is still null.
 */
package com.baidu.kx.service;

class NetWorkCheckTask implements Runnable
{
    final KxService.NetWorkBroadcastReceiver receiver;

    NetWorkCheckTask(KxService.NetWorkBroadcastReceiver paramNetWorkBroadcastReceiver)
    {
        this.receiver = paramNetWorkBroadcastReceiver;
    }

    @Override
    public void run()
    {
        if (this.receiver.service.xmppFacade != null)
            this.receiver.service.xmppFacade.checkConnection();
    }
}
