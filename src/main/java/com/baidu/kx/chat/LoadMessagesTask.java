package com.baidu.kx.chat;

class LoadMessagesTask extends ServiceAsyncTask {

    final MessageManager manager;
    final int box;
    final boolean contacts;

    LoadMessagesTask(MessageManager manager, MessageManager.AsyncListener listener, int box, boolean contacts) {
        super(manager, listener);
        this.manager = manager;
        this.box = box;
        this.contacts = contacts;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// Loads the messages of one box; null means the service was not bound.
    	if (manager.service != null)
    		return manager.service.getConversationHolder().getMessages(box, contacts);
    	else
    		return null;
    }

}
