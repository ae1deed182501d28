/*
 * Loads the chat list off the main thread through the bound service's conversation holder, passing
 * the contacts flag on; the listener gets null when no service is bound.
 */
package com.baidu.kx.chat;

import com.baidu.sim.util.KxLog;

class LoadChatsTask extends ServiceAsyncTask {

    final MessageManager manager;
    final boolean contacts;

    LoadChatsTask(MessageManager manager, MessageManager.AsyncListener listener, boolean contacts) {
        super(manager, listener);
        this.manager = manager;
        this.contacts = contacts;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	if (manager.service == null) {
    		KxLog.logVerbose("MessageManager", "getChats, service is null");
    		return null;
    	}
    	return manager.service.getConversationHolder().getChats(contacts);
    }

}
