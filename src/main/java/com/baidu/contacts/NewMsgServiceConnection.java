/*
 * Service connection for Baidukx_NewMsgActivity that only writes connect and disconnect events to
 * the log; unlike BaidukxServiceConnection, it neither reads the binder nor stores a service.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.sim.util.KxLog;

class NewMsgServiceConnection implements ServiceConnection {
    NewMsgServiceConnection(Baidukx_NewMsgActivity activity1) {
        activity = activity1;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        KxLog.logVerbose("Baidukx_NewMsgActivity", "KxService Connected");
    }

    public void onServiceDisconnected(ComponentName componentname) {
        KxLog.logVerbose("Baidukx_NewMsgActivity", "KxService Disconnected");
    }

    final Baidukx_NewMsgActivity activity;
}
