/*
 * Background task that hands one message to the bound service's sendSms, with false as the second
 * argument, and then returns that same message object as its result.
 */
package com.baidu.kx.chat;

/**
 * Stores a new text message and sends it off the UI thread; the listener gets the message back,
 * with the thread id that the store gave it.
 */
class SendSmsTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;

    SendSmsTask(MessageManager manager, MessageManager.AsyncListener listener, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
    	this.msg = msg;
    }

	@Override
	protected Object doInBackground(Object... params) {
		// The message itself is returned even when the send was skipped for want of a service.
		if (manager.service != null) {
			manager.service.sendSms(msg, false);
		}
		return msg;
	}

}
