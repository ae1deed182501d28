/*
 * Receives a ChatMessage from an asynchronous MessageManager call. If the target conversation
 * still has id 0, it copies the message's thread id into that conversation.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.MessageManager;
import com.baidu.sim.util.KxLog;

class ChatSysThreadListener implements MessageManager.AsyncListener {
    final ChatActivity activity;
    ChatSysThreadListener(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(Object o) {
        ChatMessage msg = (ChatMessage)o;
        Chat2 mconversation = null;
        // For a Conversation the target is its system sub-conversation; any other Chat2 is updated
        // directly.
        if(activity.conversation instanceof Conversation) {
            mconversation = ((Conversation)activity.conversation).getSysConversation();
        } else {
            mconversation = activity.conversation;
        }

        // Id 0 is the only trigger; for example, a thread string of "42" sets the id to 42, and
        // later results then leave it alone.
        if(mconversation != null && mconversation.getId() == 0 && msg.getThread() != null) {
            //当使用第一次插入的情况 则sysThread不存在 需要手动更改
            KxLog.logDebug("ChatActivity", "set thread id for new sysThread: " + msg.getThread());
            mconversation.setId(Long.parseLong(msg.getThread()));
        }
    }

}
