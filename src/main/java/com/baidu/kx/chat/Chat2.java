/*
 * Describes a chat thread: its id, counts, numbers, messages, summary, date and open or
 * notification flags, plus a change listener. Conversation and the system conversations it merges
 * in both implement it. As a MessageChangedListener it also receives adapter events.
 */
package com.baidu.kx.chat;

import com.baidu.kx.kxservice.KxChatAdapter;
import com.baidu.kx.kxservice.MessageChangedListener;

import java.util.Date;
import java.util.List;

public interface Chat2 extends MessageChangedListener {
    long getId();

    void setCount(int i);

    void setId(long j);

    void setListener(ConversationChangedListener conversationChangedListener);

    /**
     * In Conversation, forwards the replacement of the old message by the new one to the listener,
     * if one is set.
     */
    void notifyChanged(ChatMessage chatMessage, ChatMessage chatMessage2);

    /**
     * In Conversation, only a SysConversation argument is merged; any other kind is logged and
     * ignored.
     */
    void update(Chat2 chat2);

    void setAdapter(KxChatAdapter kxChatAdapter);

    void setSummary(String str);

    void setDate(Date date);

    void setNumbers(List list);

    void setOpen(boolean z);

    /**
     * In Conversation, reports the message to the listener as added and returns the listener's
     * answer, or false when none is set.
     */
    boolean shouldNotify(String str, ChatMessage chatMessage);

    /**
     * Tells the listener that the message's status changed to the given one; returns whether the
     * listener showed the change, false when no listener is set.
     */
    boolean shouldNotifyAt(String str, ChatMessage chatMessage, int i);

    List getNumbers();

    void setUnreadCount(int i);

    void setMessages(List list);

    void setShowNotification(boolean z);

    List getMessages();

    void setReadCount(int i);

    void setTyping(boolean z);

    Date getDate();

    ChatMessage getLastMessage();

    String getSummary();

    int getCount();

    int getUnreadCount();

    int getReadState();

    KxChatAdapter getAdapter();

    boolean isOpen();

    boolean isShowNotification();

    boolean isAdmin();

    boolean isGroup();

    void removeListener();

    void notifyNumbersChanged();
}
