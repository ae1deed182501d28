/*
 * Reacts to connection callbacks for ChatActivity, where only a successful login does anything: it
 * asks the activity's handler, once, to reopen the chat. A static flag shared across all instances
 * blocks repeats.
 */
package com.baidu.contacts;

import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.sim.util.KxLog;

class ChatConnectionListener implements ConnectionChangedListener {
    final ChatActivity activity;

    ChatConnectionListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }
    @Override
    public void onConnected() {
    }

    @Override
    public void onReconnecting(int attempts) {
    }

    @Override
    public void onLoggedIn() {
    	 // Once the static flag is set, every later login callback returns here, in this instance
    	 // or any other.
    	 if( ChatActivity.sChatReopened){
             return;
         }
        KxLog.logVerbose("ChatActivity", "loginSuccess try to open chat again");
        activity.handler.sendEmptyMessage(4);
        ChatActivity.sChatReopened = true;
    }

    @Override
    public void onError(String e) {
    }

    @Override
    public void onDisconnected() {
    }

}
