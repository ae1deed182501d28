package com.baidu.kx.chat;

/**
 * Background task that has the bound service's conversation holder replace one message of a chat
 * with another. The chat and both messages are fixed at construction, and the listener always gets
 * null.
 */
class UpdateDraftTask extends ServiceAsyncTask {
    final MessageManager manager;
    final Chat2 chat;
    final ChatMessage oldMsg;
    final ChatMessage newMsg;

    UpdateDraftTask(MessageManager manager, MessageManager.AsyncListener listener, Chat2 chat,
    		ChatMessage oldMsg, ChatMessage newMsg) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
        this.oldMsg = oldMsg;
        this.newMsg = newMsg;
    }

	@Override
	protected Object doInBackground(Object... params) {
		// With no service the update is silently skipped; the result is always null either way.
		if (manager.service != null) {
			manager.service.getConversationHolder().replaceMessage(chat, oldMsg, newMsg);
		}
		return null;
	}
}
