/*
 * Background task over the bound service's conversation holder; it takes no arguments and passes
 * markAllRead's result to the listener given at construction.
 */
package com.baidu.kx.chat;

/**
 * Marks every message read; the result is how many were unread.
 */
class MarkAllReadTask extends ServiceAsyncTask {

    final MessageManager manager;

    MarkAllReadTask(MessageManager manager, MessageManager.AsyncListener listener) {
        super(manager, listener);
        this.manager = manager;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// Returns null when there is no service, otherwise the number marked read.
    	if (manager.service != null)
    		return manager.service.getConversationHolder().markAllRead();
    	else
    		return null;
    }

}
