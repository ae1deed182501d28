/*
 * Callback that copies the thread id of a returned message onto the chat screen's conversation
 * when that conversation has no id yet.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.MessageManager;
import com.baidu.sim.util.KxLog;

class ThreadIdAssignListener implements MessageManager.AsyncListener {
	final ChatActivity activity;

	ThreadIdAssignListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object object) {
		ChatMessage chatMessage = (ChatMessage) object;
		Chat2 chat = null;

		// A Conversation wrapper is unwrapped to its system conversation; any other chat is
		// updated directly.
		if (activity.conversation instanceof Conversation) {
			chat = ((Conversation) (activity.conversation)).getSysConversation();
		} else {
			chat = activity.conversation;
		}

		// An id of 0 marks a thread with no id yet; the thread string must parse as a long, or
		// parseLong throws.
		if (chat.getId() == 0 && chatMessage.getThread() != null) {
			KxLog.logDebug("ChatActivity", "set thread id for new sysThread: "
					+ chatMessage.getThread());

			chat.setId(Long.parseLong(chatMessage.getThread()));
		}
	}
}
