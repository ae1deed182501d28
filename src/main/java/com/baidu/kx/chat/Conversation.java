/*
 * Holds one chat thread's own state and can merge it with an attached SysConversation. When a sys
 * side is attached, the getters for date, summary, last message, counts and read state combine
 * both sides. Events from the sys side come back through this object and are re-sent to its own
 * listener. Most are re-sent with this conversation as the source, while list and flag changes
 * keep the source they came with. setNumbers and setMessages push the same list objects down to
 * the sys side. Without a listener, events are dropped and the boolean callbacks return false.
 */
package com.baidu.kx.chat;

import com.baidu.kx.kxservice.KxChatAdapter;
import com.baidu.kx.kxservice.Message;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Conversation implements ConversationChangedListener, Chat2 {
    private static final String TAG = "KxConversation";
    private KxChatAdapter adapter;
    private int count;
    private Date date;
    private long id;
    /**
     * Receives every forwarded event; null means events are dropped and boolean callbacks answer
     * false.
     */
    private ConversationChangedListener listener;
    List messages;
    List numbers;
    private boolean open;
    private int readCount;
    private String summary;
    /**
     * Optional system thread merged into the getters; attached through setSysConversation or
     * update.
     */
    SysConversation sysConversation;
    private int unreadCount;
    private boolean showNotification;

    /**
     * Starts closed with empty lists and notifications on; the setters later replace both lists
     * wholesale.
     */
    public Conversation() {
        this.open = false;
        this.numbers = new ArrayList();
        this.messages = new LinkedList();
        this.showNotification = true;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setListener(ConversationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyChanged(ChatMessage o, ChatMessage n) {
        if (this.listener != null) {
            this.listener.onMessageReplaced(this, o, n);
        }
    }

    /**
     * Detaches this conversation from the old sys side before registering on the new one, so the
     * old side stops reporting here; passing null only detaches.
     */
    public void setSysConversation(SysConversation sysTalk) {
        if (this.sysConversation != null) {
            this.sysConversation.removeListener();
        }
        if (sysTalk != null) {
            sysTalk.setListener(this);
        }
        this.sysConversation = sysTalk;
    }

    @Override
    public void update(Chat2 c) {
        if (c instanceof SysConversation) {
            if (this.sysConversation == null) {
                this.sysConversation = (SysConversation) c;
            } else {
                this.sysConversation.update(c);
            }
        } else {
            KxLog.logVerbose(TAG, "update ERROR: unsupport Chat format: " + c.getClass());
        }
    }

    @Override
    public void onMessageReplaced(Chat2 chat, ChatMessage o, ChatMessage n) {
        notifyChanged(o, n);
    }

    @Override
    public void onMessageChanged(Chat2 talk, KxMessage rawMsg, SmsMessage2 extMsg) {
        if (this.listener != null) {
            this.listener.onMessageChanged(this, rawMsg, extMsg);
        }
    }

    @Override
    public void onMessageListChanged(Chat2 talk, List numbers) {
        if (this.listener != null) {
            this.listener.onMessageListChanged(talk, numbers);
        }
    }

    @Override
    public void onFlagChanged(Chat2 talk, boolean isTyping) {
        if (this.listener != null) {
            this.listener.onFlagChanged(talk, isTyping);
        }
    }

    @Override
    public void setAdapter(KxChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessage(KxChatAdapter adapter, Message message) {
    }

    @Override
    public void onMessageStatusChanged(KxChatAdapter adapter, Message message, KxMessageState state) {
        KxLog.logVerbose(TAG, "messageStatusChanged");
    }

    @Override
    public void onComposeStateChanged(KxChatAdapter adapter, KxComposeState state) {
        KxLog.logVerbose(TAG, "composeStatusChanged");
        // Compares the enum constant's name, so only a constant named composing raises the typing
        // flag; other states send no event.
        if (state.name().equals("composing")) {
            onFlagChanged(this, true);
        }
    }

    @Override
    public void onStatusChanged(KxChatAdapter adapter, KxFileTransferInfo info) {
        KxLog.logVerbose(TAG, "transferFile");
    }

    @Override
    public void onFileTransferProgress(KxChatAdapter adapter, String id, int progress) {
        KxLog.logVerbose(TAG, "transferProgress");
    }

    @Override
    public void onStateChanged(KxChatAdapter adapter, boolean connected) {
        KxLog.logVerbose(TAG, "stateChanged");
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public void setDate(Date dt) {
        this.date = dt;
    }

    @Override
    public void setNumbers(List numbers) {
        // The same list object is shared with the sys side, so later edits to it show on both.
        this.numbers = numbers;
        if (this.sysConversation != null) {
            this.sysConversation.setNumbers(numbers);
        }
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean onMessageAdded(Chat2 talk, ChatMessage new_n) {
        if (this.listener != null) {
            return this.listener.onMessageAdded(this, new_n);
        }
        return false;
    }

    @Override
    public boolean onMessageStatusChanged(Chat2 talk, ChatMessage new_n, int status) {
        if (this.listener != null) {
            return this.listener.onMessageStatusChanged(this, new_n, status);
        }
        return false;
    }

    @Override
    public boolean shouldNotify(String from, ChatMessage m) {
        if (this.listener != null) {
            return this.listener.onMessageAdded(this, m);
        }
        return false;
    }

    @Override
    public boolean shouldNotifyAt(String from, ChatMessage m, int messageId) {
        if (this.listener != null) {
            return this.listener.onMessageStatusChanged(this, m, messageId);
        }
        return false;
    }

    @Override
    public List getNumbers() {
        return this.numbers;
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void onMessageInserted(Chat2 talk, ChatMessage message, int id) {
    }

    @Override
    public void setMessages(List messages) {
        // Shared with the sys side as the same list object, like setNumbers.
        this.messages = messages;
        if (this.sysConversation != null) {
            this.sysConversation.setMessages(messages);
        }
    }

    @Override
    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    @Override
    public List getMessages() {
        return this.messages;
    }

    @Override
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    @Override
    public void onMessageRemoved(Chat2 talk, ChatMessage m, int id) {
        if (this.listener != null) {
            this.listener.onMessageRemoved(this, m, id);
        }
    }

    @Override
    public void setTyping(boolean isTyping) {
    }

    @Override
    public Date getDate() {
        // Only logs here. If date is null and a sys date exists, the sys date is returned.
        if (this.date == null) {
            KxLog.logDebug(TAG, "mDate == null: " + this);
        }
        if (this.sysConversation == null) {
            return this.date;
        }
        Date sysDate = this.sysConversation.getDate();
        if (sysDate == null) {
            return this.date;
        }
        // after() is strict, so equal dates fall through to the sys date. For example, own 10:00
        // against sys 09:00 returns own, while 10:00 against 10:00 returns sys.
        if (this.date != null && this.date.after(sysDate)) {
            return this.date;
        }
        return sysDate;
    }

    /**
     * Adds to the own unread count only; the sys side's count is added only when read through
     * getUnreadCount.
     */
    public void addUnreadCount(int count) {
        this.unreadCount += count;
    }

    @Override
    public ChatMessage getLastMessage() {
        if (this.sysConversation == null) {
            return findDisplayMessage();
        }
        // Returns the newer of the sys last message and this side's display message, and a tie
        // goes to the sys message. An empty own list yields a placeholder dated at epoch 0, so any
        // dated sys message wins.
        ChatMessage sysLastMsg = this.sysConversation.getLastMessage();
        ChatMessage last = findDisplayMessage();
        if (last.getDate().after(sysLastMsg.getDate())) {
            return last;
        }
        return sysLastMsg;
    }

    public void addMessageCount(int count) {
        this.count += count;
    }

    /**
     * Checks the head of the list first, and a head that is not a card is returned as is. If the
     * head is a card, the first message whose type is not 2 is returned. An empty list, or one
     * where every message has type 2, gives an empty KxMessage dated at epoch 0, so callers
     * comparing dates never get null from the own side.
     */
    private ChatMessage findDisplayMessage() {
        if (this.messages.size() <= 0) {
            return new KxMessage("", "", new Date(0), "", 0, 0, 1, "", null, null, null, null, null);
        }
        if (!(this.messages.get(0) instanceof KxVCardMessage)) {
            return (ChatMessage) this.messages.get(0);
        }
        for (int i = 0; i < this.messages.size(); i++) {
            if (((ChatMessage) this.messages.get(i)).getType() != 2) {
                return (ChatMessage) this.messages.get(i);
            }
        }
        return new KxMessage("", "", new Date(0), "", 0, 0, 1, "", null, null, null, null, null);
    }

    @Override
    public String getSummary() {
        if (this.sysConversation == null) {
            return this.summary;
        }
        // Uses the same date rule as getDate, so the summary comes from the same side as the
        // reported date.
        Date sysDate = this.sysConversation.getDate();
        // A missing sys date keeps the own summary; a missing own date or a tie goes to the sys summary.
        if (sysDate == null || (this.date != null && this.date.after(sysDate))) {
            return this.summary;
        }
        return this.sysConversation.getSummary();
    }

    @Override
    public int getCount() {
        if (this.sysConversation == null) {
            return this.count;
        }
        // Sum of own and sys counts; getOwnCount returns the own part alone.
        return this.count + this.sysConversation.getCount();
    }

    @Override
    public int getUnreadCount() {
        if (this.sysConversation == null) {
            return this.unreadCount;
        }
        return this.unreadCount + this.sysConversation.getUnreadCount();
    }

    /**
     * Without a sys side this returns the raw readCount. With one attached, it collapses to 1 if
     * either side is nonzero and 0 otherwise. For example, readCount 3 alone gives 3, but gives 1
     * once a sys side is attached.
     */
    @Override
    public int getReadState() {
        if (this.sysConversation == null) {
            return this.readCount;
        }
        if (this.readCount != 0 || this.sysConversation.getReadState() != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public KxChatAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public boolean isShowNotification() {
        return this.showNotification;
    }

    @Override
    public boolean isAdmin() {
        // Only the first number decides; an empty or null list is never an admin thread.
        if (this.numbers == null || this.numbers.size() == 0) {
            return false;
        }
        return ((String) this.numbers.get(0)).equals("admin");
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public void removeListener() {
        this.listener = null;
    }

    @Override
    public void notifyNumbersChanged() {
        if (this.listener != null) {
            // Passes null as the number list, so the listener has to accept a null list.
            this.listener.onMessageListChanged(this, null);
        }
    }

    public SysConversation getSysConversation() {
        return this.sysConversation;
    }

    public int getOwnCount() {
        return this.count;
    }

    public int getOwnUnreadCount() {
        return this.unreadCount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(this.id);
        builder.append(", read=").append(this.readCount);
        builder.append(", unread=").append(this.unreadCount);
        builder.append(", count=").append(this.count);
        builder.append(", num=");
        // The unchecked cast needs every entry to be a String.
        for (String num : (List<String>) this.numbers) {
            builder.append(num).append("|");
        }
        if (this.date != null) {
            builder.append(", date=").append(this.date.getTime());
        }
        builder.append(", msg=").append(this.summary);
        builder.append("   ").append(super.toString());
        return builder.toString();
    }
}
