/*
 * Sends a kx message in a conversation off the main thread: it stores the message in the
 * conversation through the service, sends non-file messages at once and leaves file messages to an
 * upload started in onPostExecute. The listener receives the message itself, or null when no
 * service is bound.
 */
package com.baidu.kx.chat;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class SendKxMessageTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;
    final Chat2 chat;

    SendKxMessageTask(MessageManager manager, MessageManager.AsyncListener listener, Chat2 chat, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
    	this.msg = msg;
    }

	@Override
	protected Object doInBackground(Object... params) {
        if (chat instanceof Conversation) {
	        if (manager.service == null) return null;
        	if (msg instanceof FileMessage) {
        		FileMessage fMsg = (FileMessage)msg;
        		// A file message without a local path gets one before it is stored, derived from
        		// the picture data or from the file source.
        		if (fMsg.getLocalPath() == null) {
	        		if (fMsg instanceof PictureMessage) {
	        			fMsg.setLocalPath(
	        					Util.getPictureLocalPath(fMsg.getData()));
	        		} else {
	        			fMsg.setLocalPath(Util.getFileLocalPath(fMsg.getSource()));
	        		}
        		}
        	}
        	Conversation conv = (Conversation)chat;
			manager.service.addMessageToConversation(conv, msg);
	        if (msg instanceof FileMessage) {
	        	KxLog.logVerbose("MessageManager", "send file Message: " + msg);
	        } else {
				manager.service.sendKxMessage(conv, msg);
	        }
        } else {
        	KxLog.logVerbose("MessageManager", "sendKxMessage ERROR: conversation is not KxConversation. abort sending...");
        }
		// Returned even when chat is not a Conversation, so a non-null result alone does not mean
		// the message was stored.
		return msg;
	}

	@Override
    protected void onPostExecute(Object o) {
	    // Uploads only when doInBackground added the message to a conversation; it returns early
	    // when manager.service is null.
	    if (o != null && chat instanceof Conversation && msg instanceof FileMessage
	            && manager.service != null) {
            manager.service.uploadFile((FileMessage)msg);
        }
        super.onPostExecute(o);
    }
}
