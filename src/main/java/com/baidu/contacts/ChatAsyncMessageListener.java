/*
 * Forwards the result of an asynchronous MessageManager load, unchanged, to the owning
 * ChatActivity's onMessagesLoaded.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.MessageManager;

class ChatAsyncMessageListener implements MessageManager.AsyncListener {
    final ChatActivity activity;

    ChatAsyncMessageListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }
    @Override
    public void onResult(Object o) {
        activity.onMessagesLoaded(o);
    }
}
