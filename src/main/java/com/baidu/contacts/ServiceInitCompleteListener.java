/*
 * Callback for KxService initialisation that logs completion and tells the chat activity the
 * service is ready; the service passed in is not used.
 */
package com.baidu.contacts;

import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.sim.util.KxLog;

class ServiceInitCompleteListener implements ServiceInitListener {
    final MultiSendChatAcitivity activity;

    ServiceInitCompleteListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceInit(final KxService service) {
        KxLog.logVerbose("MultiSendChatAcitivity", "on init Completed");
        activity.onServiceReady();
    }
}
