package com.baidu.kx.chat;

import com.baidu.kx.controls.RingtoneHelper;

class DeleteConversationTask extends ServiceAsyncTask {

    final MessageManager manager;
    final Chat2 chat;

    DeleteConversationTask(MessageManager manager, MessageManager.AsyncListener listener, Chat2 chat) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
    }

    @Override
    protected Object doInBackground(Object... params) {
    	// The ringtone is stopped before the chat is deleted, and this runs even when the service
    	// is null.
    	RingtoneHelper.stopRingtone();
    	if (manager.service != null) {
        	// A null result means the service was not bound and nothing was deleted.
        	return manager.service.getChatStore().deleteChat(chat);
    	} else {
    		return null;
    	}
    }

}
