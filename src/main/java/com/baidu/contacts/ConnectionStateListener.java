/*
 * Connection listener for the multi-send chat activity that acts only on login; every other
 * callback is empty. The static loginRetried flag is shared by all instances of the activity, so
 * once it is set here, later logins post nothing while it stays true.
 */
package com.baidu.contacts;

import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.sim.util.KxLog;

// Manages connection state changes
class ConnectionStateListener implements ConnectionChangedListener {
    final MultiSendChatAcitivity activity;

    ConnectionStateListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onReconnecting(final int cause) {

    }

    @Override
    public void onLoggedIn() {
        // retry opening the chat only once
        if (MultiSendChatAcitivity.loginRetried == false) {
            KxLog.logVerbose("MultiSendChatAcitivity", "loginSuccess try to open chat again");
            // Message code 4 is handled by MultiSendChatHandler, which calls openChat on the
            // handler's thread.
            activity.handler.sendEmptyMessage(4);
            MultiSendChatAcitivity.loginRetried = true;
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onError(final String error) {
    }
};
