/*
 * Binding callback that links UpdateService to KxService. On connect it takes the KxService from
 * its LocalBinder, marks the update service as bound and registers it with KxService. On
 * disconnect it undoes both steps if a service was held. kxService is null whenever nothing is
 * bound.
 */
package com.baidu.kx.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.sim.util.KxLog;

class UpdateServiceConnection implements ServiceConnection
{
    final UpdateService service;
    KxService kxService;

    UpdateServiceConnection(UpdateService paramUpdateService)
    {
        this.service = paramUpdateService;
        this.kxService = null;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
        // The cast requires the binder to be KxService's own LocalBinder, which holds only when
        // KxService runs in this same process.
        this.kxService = ((KxService.LocalBinder)paramIBinder).getService();
        KxLog.logVerbose("UpdateService", "bind service: " + this.kxService);
        if (this.kxService != null)
        {
            this.service.boundToKxService = true;
            KxService.registerUpdateService(this.service);
        }
        else
        {
            KxLog.logVerbose("UpdateService", "kxService FAILD");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName)
    {
        KxLog.logVerbose("UpdateService", "UpdateService Disconnected:" + this.kxService);
        if (this.kxService != null)
        {
            KxService.unregisterUpdateService(this.service);
            this.service.boundToKxService = false;
        }
        this.kxService = null;
    }
}
