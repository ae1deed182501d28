package com.baidu.kx.chat;

class ResendMessageTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;

    ResendMessageTask(MessageManager manager, MessageManager.AsyncListener listener, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
    	this.msg = msg;
    }

	@Override
	protected Object doInBackground(Object... params) {
		// The message itself is returned even when the resend was skipped for want of a service.
		if (manager.service != null) {
			manager.service.resendMessage(msg, false);
		}
		return msg;
	}

}
