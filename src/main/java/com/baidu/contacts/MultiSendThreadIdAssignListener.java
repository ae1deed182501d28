/*
 * When an async send reports its result, gives the activity's chat the message's thread id if that
 * chat has none yet. The result is cast to ChatMessage, and the chat to update is chosen from
 * activity.chat at the moment the result arrives. The thread string is then parsed into the chat's
 * long id.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.sim.util.KxLog;

/**
 * Once a send completes, copies the thread id into a chat that does not have one yet.
 */
class MultiSendThreadIdAssignListener implements AsyncListener {
    /**
     * Read in onResult rather than at construction, so the chat the activity holds at that moment
     * is the one updated.
     */
    final MultiSendChatAcitivity activity;

    MultiSendThreadIdAssignListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Object data) {
        // The result must be a ChatMessage; any other type throws ClassCastException.
        ChatMessage chat = (ChatMessage) data;
        Chat2 sysChat;
        // For a Conversation, the id goes on its system chat rather than on the conversation.
        if (activity.chat instanceof Conversation) {
            Conversation conversation = (Conversation) activity.chat;
            sysChat = conversation.getSysConversation();
        } else {
            sysChat = activity.chat;
        }
        // Only an id of 0 is replaced, so an existing id is never overwritten.
        if (sysChat.getId() == 0 && chat.getThread() != null) {
            KxLog.logDebug("MultiSendChatAcitivity", "set thread id for new sysThread: " + chat.getThread());
            // Long.parseLong throws if the thread string is not numeric.
            sysChat.setId(Long.parseLong(chat.getThread()));
        }
    }
}
