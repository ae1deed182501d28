/*
 * A dialog button listener bound to one DialerPadView. On click it checks that the call-log
 * service is available; if so, it logs the value getCallLogCount returns and asks the owner to
 * refresh.
 */
package com.baidu.kx.controls;

import android.content.DialogInterface;

import com.baidu.kx.calllog.CallLogManager;
import com.baidu.sim.util.KxLog;

/**
 * Confirms "clear all" on the call tab and deletes every call log entry; the call-log service
 * reloads its lists when the provider changes.
 */
class DialerClearAllListener implements DialogInterface.OnClickListener {

    final DialerPadView owner;

    DialerClearAllListener(DialerPadView dialerPadView) {
        owner = dialerPadView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the service is unavailable, the click does nothing and the tab is not refreshed.
        if (CallLogManager.getInstance().isServiceAvailable()) {
            // Despite its name this deletes every call log entry.
            int count = CallLogManager.getInstance().getCallLogCount();
            KxLog.logDebug("DialerPadView", "call logs deleted: " + count);
            // refresh only posts a message to the owner's handler, so the reload runs after this
            // click returns.
            owner.refresh();
        }
    }
}
