/*
 * Timer task that restores the connection after a network change. If the facade still reports a
 * connection it only logs. Otherwise it clears the session, disconnects and starts an asynchronous
 * connect and login, all on the timer's thread.
 */
package com.baidu.kx.service;

import com.baidu.sim.util.KxLog;

import java.util.TimerTask;

class ReconnectTask extends TimerTask
{
    final KxService.NetWorkBroadcastReceiver receiver;

    ReconnectTask(KxService.NetWorkBroadcastReceiver paramNetWorkBroadcastReceiver)
    {
        this.receiver = paramNetWorkBroadcastReceiver;
    }

    @Override
    public void run()
    {
        KxLog.logVerbose("KxService", "NetWorkBroadcastReceiver.shutdown");
        if (this.receiver.service.xmppFacade.isConnected())
        {
            KxLog.logVerbose("KxService", "NetWorkBroadcastReceiver.reconnect");
        }
        else
        {
            this.receiver.service.xmppFacade.setSession(null);
            this.receiver.service.xmppFacade.disconnect();
            KxLog.logVerbose("KxService", "NetWorkBroadcastReceiver.connectAndLoginAsync");
            this.receiver.service.xmppFacade.connectAndLoginAsync();
        }
    }
}
