/*
 * Background task that silences the ringtone and marks one chat read through the bound service's
 * conversation holder; the chat is fixed at construction and passed to the holder unchanged.
 */
package com.baidu.kx.chat;

import com.baidu.kx.controls.RingtoneHelper;

/**
 * Marks a conversation read, as it is opened; the result is how many messages were unread.
 */
class MarkConversationReadTask extends ServiceAsyncTask {

    final MessageManager manager;
    final Chat2 chat;

    MarkConversationReadTask(MessageManager manager, MessageManager.AsyncListener listener, Chat2 chat) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// The ringtone is stopped before the chat is marked read, and this runs even when the
    	// service is null.
    	RingtoneHelper.stopRingtone();
    	// The service is read when the task runs, not when it was created.
    	if (manager.service != null) {
        	// A null result means the service was not bound and nothing was marked.
        	return manager.service.getConversationHolder().markConversationRead(chat);
    	} else {
    		return null;
    	}
    }

}
