/*
 * Handler bound to a LinkmanList; its switch has only a default branch, so every message it
 * receives is ignored.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

class LinkmanListHandler extends Handler {
    final LinkmanList list;

    LinkmanListHandler(LinkmanList listIn) {
        super();
        list = listIn;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        }
    }

}
