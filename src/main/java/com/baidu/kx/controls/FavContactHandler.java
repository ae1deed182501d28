/*
 * Runs FavContactView.reloadContacts when message 1 arrives, moving the call-log change callback
 * onto the handler's thread; any other message code is ignored.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

class FavContactHandler extends Handler {
    final FavContactView favContactView;

    FavContactHandler(FavContactView favContactView) {
        this.favContactView = favContactView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                favContactView.reloadContacts();
                break;
            default:
                break;
        }
    }
}
