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
                // both lists' counts, as the 2s before it left them: a recount of one list alone
                // reports that list's count only
                this.view.onUnreadCountChanged(this.view.unreadCount + this.view.strangerUnreadCount);
                break;
            default:
                break;
        }
    }
}
