/*
 * Binds ChatActivity to the local KxService. On connect it stores the service, then either calls
 * onServiceReady at once if initialization is complete, or registers the activity's init listener
 * so readiness is reported later. On disconnect it drops the stored reference.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

class ChatServiceConnection implements ServiceConnection {
    final ChatActivity activity;

    ChatServiceConnection(ChatActivity chatActivity) {
        activity = chatActivity;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        activity.mKxService = ((KxService.LocalBinder) service).getService();
        KxLog.logVerbose("ChatActivity", "KxService Connected");
        // The connecting state is reset before the checks, so it is cleared even when getService
        // returned null.
        activity.mServiceConnecting = false;
        boolean flag = false;
        if (activity.mKxService != null) {
            flag = activity.mKxService.isInitCompleted();
            if (!flag) {
                activity.mKxService.addInitListener(activity.mInitListener);
            }
        } else {
            KxLog.logVerbose("ChatActivity", "KxService FAILD");
        }

        if (flag) {
            activity.onServiceReady();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KxLog.logVerbose("ChatActivity", "KxService Disconnected");
        activity.mKxService = null;
    }
}
