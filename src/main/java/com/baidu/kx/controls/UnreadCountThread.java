package com.baidu.kx.controls;

import com.baidu.kx.chat.Chat2;

import java.util.List;

/**
 * 未读消息数变化线程
 *
 */
class UnreadCountThread extends Thread {

    final MessageView view;
    final boolean includeAll;
    final boolean includeStranger;

    UnreadCountThread(MessageView view, boolean all, boolean stranger) {
        this.view = view;
        this.includeAll = all;
        this.includeStranger = stranger;
    }

    @Override
    public void run() {
        int allCount = 0;
        int strangerCount = 0;
        int totalUnread = 0;
        ListHolder allMessagesHolder, strangerMessagesHolder;
        // Both sides count toward the total; only the sides asked for update their own badge.
        allMessagesHolder = (ListHolder) view.listHolders.get("msg_all_view");
        if (allMessagesHolder != null && allMessagesHolder.adapter != null) {
            List<Chat2> allChats = allMessagesHolder.adapter.getDataList();
            if (allChats != null) {
                for (Chat2 tempChat : allChats) {
                    int unreadCount = tempChat.getUnreadCount();
                    if (unreadCount > 0) {
                        allCount = allCount + unreadCount;
                        totalUnread = totalUnread + unreadCount;
                    }
                }
            }
            if (includeAll) {
                view.handler.obtainMessage(2, 0, allCount).sendToTarget();
            }
        }
        strangerMessagesHolder = (ListHolder) view.listHolders.get("msg_stranger_view");
        if (strangerMessagesHolder != null && strangerMessagesHolder.adapter != null) {
            List<Chat2> strangerChats = strangerMessagesHolder.adapter.getDataList();
            if (strangerChats != null) {
                for (Chat2 tempChat2 : strangerChats) {
                    int unreadCount2 = tempChat2.getUnreadCount();
                    strangerCount = strangerCount + unreadCount2;
                    totalUnread = totalUnread + unreadCount2;
                }
            }
            if (includeStranger) {
                view.handler.obtainMessage(2, 1, strangerCount)
                        .sendToTarget();
            }
        }
        view.handler.obtainMessage(5, totalUnread, 0).sendToTarget();
    }
}
