/*
 * Connects the chat activity to the local KxService and brings the activity to a ready state. On
 * connect it stores the service and clears the connecting flag. If the service is already ready,
 * onServiceReady runs at once; otherwise the activity's init listener is registered to report
 * readiness later. On disconnect it only drops the reference.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

class KxServiceConnection implements ServiceConnection {
    final MultiSendChatAcitivity activity;

    KxServiceConnection(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // The cast requires the binder to be the service's LocalBinder, which holds only for an
        // in-process bind.
        activity.kxService = ((KxService.LocalBinder) service).getService();

        KxLog.logVerbose("MultiSendChatAcitivity", "KxService Connected");

        activity.connecting = false;

        boolean kxReady = false;
        if (activity.kxService != null) {
            if (activity.kxService.isReady()) {
                kxReady = true;
            } else {
                activity.kxService.addInitListener(activity.serviceInitListener);
            }
        } else {
            // With no service, neither path runs, so onServiceReady is not called for this
            // connection.
            KxLog.logVerbose("MultiSendChatAcitivity", "KxService FAILD");
        }

        if (kxReady) {
            activity.onServiceReady();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        KxLog.logVerbose("MultiSendChatAcitivity", "KxService Disconnected");
        activity.kxService = null;
    }
}
