/*
 * Sends a list of SMS messages for one thread in list order off the main thread, handing each to
 * the manager's sendSmsMessage with no per-message listener; threadId is only logged, and the
 * task's own listener always gets null.
 */
package com.baidu.kx.chat;

import java.util.Iterator;
import java.util.List;

import com.baidu.sim.util.KxLog;

class SendSmsListTask extends ServiceAsyncTask {
    final MessageManager manager;
    final long threadId;
    final List messages;
	
	SendSmsListTask(MessageManager manager, MessageManager.AsyncListener listener, long threadId, List messages){
		super(manager, listener);
		this.manager = manager;
		this.threadId = threadId;
		this.messages = messages;
	}

	@Override
	protected Object doInBackground(Object... params) {
        KxLog.logVerbose("MessageManager", "senSMSMessageList threadId:" + threadId);
		for (Iterator it_msg = messages.iterator(); it_msg.hasNext();) {
			ChatMessage msg = (ChatMessage)it_msg.next();
	        KxLog.logVerbose("MessageManager", "senSMSMessageList sendSMSMessage:" + msg);
			manager.sendSmsMessage(msg, null);
		}
		return null;
	}

}
