/*
 * Runs when KxService reports that initialization has finished; it logs and lets ChatActivity
 * continue through onServiceReady.
 */
package com.baidu.contacts;

import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.sim.util.KxLog;

class ChatServiceInitListener implements ServiceInitListener {
    final ChatActivity activity;

    ChatServiceInitListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }
    @Override
    public void onServiceInit(KxService service) {
        KxLog.logVerbose("ChatActivity", "on init Completed");

        activity.onServiceReady();
    }
}
