package com.baidu.kx.chat;

class LoadMessagesTask extends ServiceAsyncTask {

    final MessageManager manager;
    final int page;
    final boolean refresh;

    LoadMessagesTask(MessageManager manager, MessageManager.AsyncListener listener, int page, boolean refresh) {
        super(manager, listener);
        this.manager = manager;
        this.page = page;
        this.refresh = refresh;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// Loads one page of messages; null means the service was not bound.
    	if (manager.service != null)
    		return manager.service.getChatStore().getMessages(page, refresh);
    	else
    		return null;
    }

}
