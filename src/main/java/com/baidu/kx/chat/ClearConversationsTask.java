package com.baidu.kx.chat;

class ClearConversationsTask extends ServiceAsyncTask {

    final MessageManager manager;

    ClearConversationsTask(MessageManager manager, MessageManager.AsyncListener listener) {
        super(manager, listener);
        this.manager = manager;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// Returns null when there is no service, otherwise the clear result.
    	if (manager.service != null)
    		return manager.service.getChatStore().clearChats();
    	else
    		return null;
    }

}
