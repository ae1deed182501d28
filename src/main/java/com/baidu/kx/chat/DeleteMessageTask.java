package com.baidu.kx.chat;

class DeleteMessageTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;

    DeleteMessageTask(MessageManager manager, MessageManager.AsyncListener listener, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// Returns null when no service is bound, otherwise the number of messages deleted.
    	if (manager.service != null)
        	return manager.service.getConversationHolder().removeMessage(msg, true);
    	else
    		return null;
    }

}
