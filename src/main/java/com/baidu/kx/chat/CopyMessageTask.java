/*
 * Background task that copies one message into the saved messages through the bound service's
 * conversation holder and turns the holder's int code into an Integer result.
 */
package com.baidu.kx.chat;

/**
 * Keeps a copy of a message among the saved messages off the UI thread. The listener gets 1 when
 * it was saved, -2 when the same message is saved already, -1 when it could not be saved, and
 * null without a service.
 */
class CopyMessageTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;

    CopyMessageTask(MessageManager manager, MessageManager.AsyncListener listener, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (manager.service == null) {
            return null;
        }
        // Boxing the int lets null stand apart from every code.
        return Integer.valueOf(manager.service.getConversationHolder().copyMessage(msg));
    }
}
