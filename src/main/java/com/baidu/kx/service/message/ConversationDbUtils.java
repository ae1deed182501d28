/*
 * Sends writes to the right store: a KxMessage goes to MessageDatabaseUtils, while every other
 * message and every thread goes to SysMsgDBUtils.
 */
package com.baidu.kx.service.message;

import android.content.Context;
import android.net.Uri;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.SysConversation;

import java.util.Iterator;
import java.util.List;

/**
 * Stores messages and conversations: text messages and their threads in the phone's SMS store
 * (through SysMsgDBUtils), kx messages in the app's own message table.
 */
class ConversationDbUtils {

    /**
     * Inserts the message; it takes the new row's id and its thread id. Returns the new row, or
     * null when nothing was written.
     */
    static Uri saveMessage(Context context, ChatMessage message) {
        if (message instanceof KxMessage) {
            return MessageDatabaseUtils.insertMessage(context, (KxMessage) message);
        }
        return SysMsgDBUtils.insertMessage(context, message);
    }

    /**
     * A conversation that has no thread yet (id 0) gets the store's thread for its numbers.
     */
    static void saveConversation(Context context, SysConversation conversation) {
        // Left alone when it already has an id or holds no number. A store result of 0 or less
        // keeps id 0, so callers can test for that.
        if (conversation.getId() == 0 && conversation.getNumbers().size() > 0) {
            long threadId = SysMsgDBUtils.getOrCreateThreadId(context, conversation.getNumbers());
            if (threadId > 0) {
                conversation.setId(threadId);
            }
        }
    }

    /**
     * Each conversation is saved in list order and changed in place.
     */
    static void saveConversations(Context context, List conversations) {
        for (Iterator it = conversations.iterator(); it.hasNext();) {
            saveConversation(context, (SysConversation) it.next());
        }
    }
}
