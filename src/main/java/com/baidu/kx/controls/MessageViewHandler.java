package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

/**
 * 消息消息处理器
 * 
 */
class MessageViewHandler extends Handler {

    final MessageView view;

    MessageViewHandler(MessageView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.view.reloadAll(false);
                break;
            case 2:
                boolean isStranger = (msg.arg1 == 1);
                this.view.setUnreadBadge(isStranger, msg.arg2);
                break;
            case 4:
                this.view.showEmptyView();
                break;
            case 5:
                this.view.onUnreadCountChanged(msg.arg1);
                break;
            default:
                break;
        }
    }
}
