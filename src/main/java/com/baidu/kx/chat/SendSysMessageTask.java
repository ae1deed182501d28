package com.baidu.kx.chat;

/**
 * Background task that sends one message within a system conversation through the bound service's
 * sendSmsInConversation, passing false as the last argument, and returns that message as its
 * result whether or not it was sent.
 */
class SendSysMessageTask extends ServiceAsyncTask {

	final MessageManager manager;
	final SysConversation chat;
    final ChatMessage msg;

    SendSysMessageTask(MessageManager manager, MessageManager.AsyncListener listener, SysConversation chat, 
    		ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
        this.msg = msg;
    }

	@Override
	protected Object doInBackground(Object... params) {
		// Returns msg whether or not a service was there to send it.
		if (manager.service != null) {
			manager.service.sendSmsInConversation(chat, msg, false);
		}
		return msg;
	}

}
