/*
 * Keeps the Baidukx activity's kxService field in step with the bound service: on connect it
 * unwraps the service from the binder and hands it to the more-settings view, and on disconnect it
 * sets the field back to null.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

class BaidukxServiceConnection implements ServiceConnection {
    BaidukxServiceConnection(Baidukx activity1) {
        activity = activity1;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast works only for a binder that is a KxService.LocalBinder, which means a service
        // running in this same process.
        activity.kxService = ((KxService.LocalBinder) ibinder).getService();
        if (activity.kxService != null)
            activity.moreSettingView.setService(activity.kxService);
        else
            KxLog.logVerbose("Baidukx", "KxService FAILD");
    }

    public void onServiceDisconnected(ComponentName componentname) {
        KxLog.logVerbose("Baidukx", "KxService Disconnected");
        activity.kxService = null;
    }

    final Baidukx activity;
}
