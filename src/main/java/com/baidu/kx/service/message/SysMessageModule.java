/*
 * Keeps an in-memory copy of the system SMS and MMS store and keeps it in step as messages are
 * added, removed or read. Messages live in a flat list kept newest first, in inbox, outbox and
 * draft lists kept in ascending date order, and in conversations looked up by list or by thread
 * id. insertMessage and removeMessage update every one of these together, along with each
 * conversation's date, summary, unread and message counts and skipConversationCount. loadMessages
 * registers content observers once and starts a MessageInitTask that fills the data in the
 * background. Each collection is locked on its own, so no single lock covers a whole insert or
 * remove. setContext must be called before loadMessages.
 */
package com.baidu.kx.service.message;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SysMessageModule {
    private static final String TAG = "SysMessageModule";
    /**
     * Created by getInstance on its first call and shared after that.
     */
    private static SysMessageModule instance = null;
    /**
     * Makes sure the three content observers are registered only once, however often loadMessages
     * runs.
     */
    private boolean observersRegistered = false;

    Context context;
    boolean initialized = false;
    /**
     * Newest first: insertMessage adds at index 0.
     */
    List allMessages = new LinkedList();
    List conversations = new LinkedList();
    /**
     * Keys are Long thread ids; lookups with a long are autoboxed to Long, so they find the
     * entries put here.
     */
    Map conversationsById = new HashMap();
    boolean isLoading = false;
    boolean hasLoaded = false;
    MessageChangingTask messageFilter = null;
    SysMessageModuleListener listener = null;

    HashSet observedUris = new HashSet();
    private SysMessageObserver smsObserver;
    private SysMessageObserver mmsObserver;
    private SysMessageObserver mmsSmsObserver;

    /**
     * The box lists are kept in ascending date order by insertMessage, and each is locked on its
     * own while changed.
     */
    List inbox = new LinkedList();
    List outbox = new LinkedList();
    List draftBox = new LinkedList();
    Map cacheMap = new HashMap();

    HashMap addressMap;

    //<phone number, count>
    Map unreadCounts;

    /**
     * Bound to the main looper, so the observers' change callbacks are delivered on the main
     * thread.
     */
    Handler handler = new Handler(android.os.Looper.getMainLooper());
    SysMessageStartRunnable changeRunnable = new SysMessageStartRunnable(this);
    int pendingCount = -1;
    int deletedCount = 0;

    HashSet retrySet;
    HashSet pendingMessages;

    /**
     * SMS being sent, keyed by the send time in milliseconds that names their status broadcasts.
     */
    Map sendingMessages = new Hashtable();
    private MessageLoadingTask.TaskCompleteListener loadCompleteListener = new SysLoadCompleteListener(
            this);
    MessageLoadingTask.TaskCompleteListener reloadListener = new SysConversationLoadListener(
            this);

    /**
     * -1 means no skip count is set yet; adjustSkipCount then starts from conversationCount.
     */
    int skipConversationCount = -1;
    int conversationCount = 0;

    /**
     * The instance is created without synchronization, so the first call should come from one
     * thread.
     */
    public static SysMessageModule getInstance() {
        if (instance == null) {
            instance = new SysMessageModule();
        }
        return instance;
    }

    /**
     * Maps an SMS type to its box; outbox, sent, queued and failed all share outbox. Any other
     * type gives null, and callers must check for that.
     */
    private List getBoxList(int type) {
        List list = null;
        switch (type) {
        case Telephony.Sms.MESSAGE_TYPE_INBOX:
            list = inbox;
            break;
        case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
        case Telephony.Sms.MESSAGE_TYPE_SENT:
        case Telephony.Sms.MESSAGE_TYPE_QUEUED:
        case Telephony.Sms.MESSAGE_TYPE_FAILED:
            list = outbox;
            break;
        case Telephony.Sms.MESSAGE_TYPE_DRAFT:
            list = draftBox;
            break;
        }
        return list;
    }

    /**
     * Shifts the number of conversations a reload should skip. Example: unset, with
     * conversationCount 10, offset 1 gives 11, and a later offset -1 gives 10. Offset 0 only sets
     * the count from conversationCount the first time.
     */
    private void adjustSkipCount(int offset) {
        if (skipConversationCount != -1) {
            skipConversationCount += offset;
        } else {
            skipConversationCount = conversationCount + offset;
        }
        KxLog.logDebug(TAG, "set mSkipConversationCount "
                + skipConversationCount);
    }

    private void dumpSmsList() {
        ChatMessage msg;
        Iterator iterator = allMessages.iterator();
        while (iterator.hasNext()) {
            msg = (ChatMessage) iterator.next();
            KxLog.logDebug(TAG, msg.toString());
        }
        KxLog.logDebug(TAG, "sms count " + allMessages.size());
    }

    private void dumpBoxes() {
        ChatMessage msg;

        KxLog.logDebug(TAG, "inbox:");
        for (Iterator iterator = inbox.iterator(); iterator.hasNext();) {
            msg = (ChatMessage) iterator.next();
            KxLog.logDebug(TAG, msg.toString());
            KxLog.logDebug(TAG, "    map to " + msg.getContact());
        }

        KxLog.logDebug(TAG, "outbox:");
        for (Iterator iterator = outbox.iterator(); iterator.hasNext();) {
            msg = (ChatMessage) iterator.next();
            KxLog.logDebug(TAG, msg.toString());
            KxLog.logDebug(TAG, "    map to " + msg.getContact());
        }

        KxLog.logDebug(TAG, "draft:");
        for (Iterator iterator = draftBox.iterator(); iterator.hasNext();) {
            msg = (ChatMessage) iterator.next();
            KxLog.logDebug(TAG, msg.toString());
            KxLog.logDebug(TAG, "    map to " + msg.getContact());
        }
    }

    /**
     * The message of this version (an SMS and an MMS may share an id) and id in the box. Unlike
     * getBoxList, this resolves only inbox, sent and draft; any other type makes getBox
     * return null, and the synchronized block then throws NullPointerException.
     */
    public ChatMessage findMessage(int version, int type, String id) {
        List list = getBox(type);
        synchronized (list) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = (ChatMessage) iterator.next();
                if (message.getVersion() == version && message.getMessageId().equals(id)) {
                    return message;
                }
            }
        }
        return null;
    }

    public Chat2 getConversationById(long tid) {
        return (Chat2) conversationsById.get(tid);
    }

    /**
     * Only conversations with exactly one number can match. The first pass compares the raw
     * address exactly, and the second compares normalized forms. Returns null when nothing
     * matches.
     */
    public Chat2 findConversationByAddress(String address) {
        synchronized (conversations) {
            Iterator iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Chat2 conv;
                conv = (Chat2) iterator.next();
                if (conv.getNumbers().size() == 1) {
                    if (((String) conv.getNumbers().get(0)).equals(address)) {
                        return conv;
                    }
                }

            }
            // Util.normalizeNumber is applied to the address only; stored numbers are compared as
            // they are.
            String num = Util.normalizeNumber(address);
            iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Chat2 conv = (Chat2) iterator.next();
                if (conv.getNumbers().size() == 1) {
                    String number = (String) conv.getNumbers().get(0);

                    // A normalized number longer than 10 characters matches any stored number
                    // containing it, such as the same digits with a country prefix; shorter
                    // numbers must equal the address exactly.
                    if (num.length() > 10) {
                        if (number.contains(num)) {
                            return conv;
                        }
                    } else {
                        if (number.equals(address)) {
                            return conv;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A match needs the same number of entries and, position by position, the same normalized
     * numbers, so order matters. An empty list matches the first conversation that has no numbers.
     */
    public Chat2 findConversationByAddresses(List numList) {
        synchronized (conversations) {
            Iterator iterator = conversations.iterator();
            while (iterator.hasNext()) {
                Chat2 conv = (Chat2) iterator.next();
                if (conv.getNumbers().size() != numList.size()) {
                    // not a match
                } else {
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    int i = 0;
                    for (Iterator iterator2 = conv.getNumbers().iterator(); iterator2
                            .hasNext();) {
                        String num = (String) iterator2.next();
                        sb.append(Util.normalizeNumber(num));
                        String num2 = (String) numList.get(i);
                        sb2.append(Util.normalizeNumber(num2));
                        i++;
                    }
                    // Comparing the joined strings compares all normalized numbers together.
                    if (sb.toString().contentEquals(sb2.toString())) {
                        return conv;
                    }
                }
            }
        }
        return null;
    }

    public List getBox(int type) {
        switch (type) {
        case Telephony.Sms.MESSAGE_TYPE_INBOX:
            return inbox;
        case Telephony.Sms.MESSAGE_TYPE_SENT:
            return outbox;
        case Telephony.Sms.MESSAGE_TYPE_DRAFT:
            return draftBox;
        }
        return null;
    }

    /**
     * Only the application context is kept, so the module does not hold on to an activity.
     */
    public void setContext(Context context_arg) {
        context = context_arg.getApplicationContext();
    }

    public void addMessage(ChatMessage message) {
        insertMessage(message, null);
    }

    /**
     * Updates the message's read state, replaces its pending copy with one holding the new value,
     * and then lowers the conversation's unread count through onMessageRead. pendingMessages must
     * be set before this is called.
     */
    public void updateMessageStatus(ChatMessage message, int status) {
        RawMessage rawMessage = new RawMessage(message);
        message.setReadState(status);
        message.getThread();

        synchronized (pendingMessages) {
            // The set finds the entry through RawMessage equality. When no matching entry is
            // found, nothing is added back and only a log line is written.
            if (pendingMessages.remove(rawMessage)) {
                rawMessage.read = status;
                pendingMessages.add(rawMessage);
            } else {
                KxLog.logDebug(TAG, "faild to remove from set "
                        + rawMessage);
            }
        }
        onMessageRead(message);
    }

    /**
     * Adds a message to the flat list, to its box in date order and to its conversation. The
     * conversation is found by thread id, then by address, and is created when it is missing but
     * the thread id is known. numbers lists the participants of a new conversation; when it is
     * null, the message's address is used. The thread id must be numeric, because Long.parseLong
     * throws otherwise.
     */
    public void insertMessage(ChatMessage message, List numbers) {
        synchronized (allMessages) {
            // Index 0 keeps allMessages newest first.
            allMessages.add(0, message);
        }

        List boxList = getBoxList(message.getType());
        if (boxList != null) {
            synchronized (boxList) {
                // insert before the first message dated after this one
                int insertPos = 0;
                int size = boxList.size();
                // Example: box dates 1, 3, 5 and a new message dated 3 give insertPos 2, so the
                // box becomes 1, 3, new 3, 5; equal dates go after the existing ones.
                for (int i = 0; i < size; i++) {
                    if (!((ChatMessage) boxList.get(i)).getDate().after(
                            message.getDate())) {
                        insertPos++;
                    } else {
                        break;
                    }
                }
                boxList.add(insertPos, message);
            }
        }

        SysConversation conv = null;
        String tid = message.getThread();
        // The thread id lookup comes first; the address is only a fallback for messages without a
        // known thread.
        if (tid != null) {
            long threadId = Long.parseLong(tid);
            conv = (SysConversation) conversationsById.get(threadId);
        }

        if (conv == null) {
            if (message.getAddress() != null) {
                conv = (SysConversation) findConversationByAddress(message
                        .getAddress());
                // A message without a thread takes the id of the conversation found by address, so
                // later lookups by thread id succeed.
                if (conv != null && tid == null) {
                    message.setThread(String.valueOf(conv.getId()));
                }
            }
        }

        if (conv != null) {
            KxLog.logVerbose(TAG, "add to " + conv);
            // Offset 0 leaves the skip count unchanged, or sets it from conversationCount the
            // first time.
            adjustSkipCount(0);
            List list = conv.getMessages();
            synchronized (list) {
                // The contains check keeps a second insert of the same message out of the list; it
                // still counts again below.
                if (list.contains(message) == false) {
                    list.add(0, message);
                }
            }
            Date p1 = conv.getDate();
            Date p2 = message.getDate();
            if (p1 == null) {
                conv.setDate(p2);
            } else if (p2 == null) {
                // do nothing
            } else if (p1.before(p2)) {
                conv.setDate(p2);
            }

            // Only a message newer than the conversation's latest one sets its text, as it sets
            // the date above: the next reload skips the conversations (adjustSkipCount), so the
            // summary that it would set is set here
            if (p1 == null || (p2 != null && p1.before(p2))) {
                conv.setSummary((String) message.getBody());
            }

            // Only an unread inbox message raises the unread count, and drafts never add to the
            // message count; removeMessage undoes both under the same conditions.
            if (message.getType() == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX) {
                if (message.getReadState() == 0) {
                    conv.addUnreadCount(1);
                }
            }
            if (message.getType() != Telephony.TextBasedSmsColumns.MESSAGE_TYPE_DRAFT) {
                conv.addMessageCount(1);
            }
        } else {
            // A message with neither a thread id nor a matching conversation stays in allMessages
            // and its box but belongs to no conversation.
            if (tid != null) {
                long threadId = Long.parseLong(tid);
                // The new conversation is one more that the next reload must skip.
                adjustSkipCount(1);
                KxLog.logVerbose(TAG, "insertMessage conv not found for "
                        + message);
                conv = new SysConversation();
                conv.setId(threadId);
                conv.setDate(message.getDate());
                conv.setSummary((String) message.getBody());

                synchronized (conv.getMessages()) {
                    conv.getMessages().add(message);
                }

                // Group messages pass their full list of recipients; otherwise the single sender
                // or recipient is the only number.
                if (numbers == null) {
                    conv.getNumbers().add(message.getAddress());
                } else {
                    conv.getNumbers().addAll(numbers);
                }

                conv.setReadCount(message.getReadState());
                if (message.getType() != Telephony.TextBasedSmsColumns.MESSAGE_TYPE_DRAFT) {
                    conv.setCount(1);
                }

                // The read count is set again here, so it is 1 unless the message is an unread
                // inbox message.
                if (message.getType() == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX) {
                    if (message.getReadState() == 0) {
                        conv.setUnreadCount(1);
                        conv.setReadCount(0);
                    } else {
                        conv.setUnreadCount(0);
                        conv.setReadCount(1);
                    }
                } else {
                    conv.setUnreadCount(0);
                    conv.setReadCount(1);
                }

                synchronized (conversations) {
                    conversations.add(conv);
                }
                synchronized (conversationsById) {
                    conversationsById.put(conv.getId(), conv);
                }
            } else {
                KxLog.logVerbose(TAG, "tid is null return...");
            }
        }
    }

    /**
     * Removes every message of the conversation from the flat list and its box, then drops the
     * conversation from the list and the map. Every message must have a type that getBoxList maps,
     * or locking the null box throws. The conversation's own message list is left unchanged.
     */
    public void removeConversation(SysConversation conv,
            BoxChangeCallback callback) {
        List messages = conv.getMessages();
        List list;
        synchronized (messages) {
            // Iterating a copy lets other code change the conversation's list while the removal
            // runs.
            list = new ArrayList(messages);
        }
        ChatMessage msg;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            msg = (ChatMessage) iterator.next();
            int type = msg.getType();
            if (callback != null) {
                // The callback is given each message's type in turn and ends up holding the type
                // of the last message.
                callback.setType(type);
            }
            synchronized (allMessages) {
                allMessages.remove(msg);
            }
            List boxList = getBoxList(type);
            synchronized (boxList) {
                if (boxList.remove(msg) == false) {
                    KxLog.logVerbose(TAG, "failed to remove from box "
                            + msg);
                }
            }
        }
        synchronized (conversations) {
            conversations.remove(conv);
        }
        synchronized (conversationsById) {
            conversationsById.remove(Long.valueOf(conv.getId()));
        }
    }

    public void setListener(SysMessageModuleListener l) {
        listener = l;
    }

    /**
     * Registers observers for SMS, MMS and the conversations list once, including changes under
     * those URIs, then starts an asynchronous MessageInitTask on each call. loadCompleteListener
     * receives its completion.
     */
    public void loadMessages() {

        // Registering again would produce duplicate change callbacks for each change.
        if (false == observersRegistered) {
            Uri sms = Uri.parse("content://sms");
            Uri mms = Uri.parse("content://mms");
            String conv = "content://mms-sms/conversations?simple=true";
            Uri mmsSms = Uri.parse(conv);

            smsObserver = new SysMessageObserver(this, handler, sms);
            mmsObserver = new SysMessageObserver(this, handler, mms);
            mmsSmsObserver = new SysMessageObserver(this, handler, mmsSms);
            ContentResolver cr = context.getContentResolver();
            cr.registerContentObserver(smsObserver.getUri(), true, smsObserver);
            cr.registerContentObserver(mmsObserver.getUri(), true, mmsObserver);
            cr.registerContentObserver(mmsSmsObserver.getUri(), true,
                    mmsSmsObserver);
            observersRegistered = true;
        }
        // The set is refilled on each call; equal Uris are not stored twice.
        observedUris.add(Uri.parse("content://sms"));
        observedUris.add(Uri.parse("content://mms"));
        String conv = "content://mms-sms/conversations?simple=true";
        observedUris.add(Uri.parse(conv));
        MessageInitTask task = new MessageInitTask(this);
        task.setTaskCompleteListener(loadCompleteListener);
        // Loading runs in the background, so the collections fill in after this method returns.
        task.execute(new Uri[0]);
    }

    public void onInitialized() {
    }

    /**
     * Does nothing until unreadCounts exists. It raises the conversation's unread count and, for a
     * one-number conversation, that number's entry; an absent entry becomes 1.
     */
    public void increaseUnreadCount(long tid) {
        if (unreadCounts == null) {
            return;
        }
        Chat2 conv = (Chat2) conversationsById.get(tid);
        if (conv != null) {
            conv.setUnreadCount(conv.getUnreadCount() + 1);
            // Group conversations have no single number to count against, so they affect only the
            // conversation's own count.
            if (conv.getNumbers().size() == 1) {
                String num = (String) conv.getNumbers().get(0);
                Integer count = (Integer) unreadCounts.get(num);
                Integer increased;
                if (count == null) {
                    increased = 1;
                } else {
                    increased = count + 1;
                }
                unreadCounts.put(num, increased);
            }
        } else {
            KxLog.logVerbose(TAG, "increaseUnreadCount thread not found "
                    + tid);
        }
    }

    /**
     * Lowers both counts, with neither going below 0; a number with no entry is left without one.
     */
    public void decreaseUnreadCount(long tid) {
        if (unreadCounts == null) {
            return;
        }
        Chat2 conv = (Chat2) conversationsById.get(tid);
        if (conv != null) {
            int count = conv.getUnreadCount();
            // A count already at 0 stays 0.
            if (count > 0) {
                conv.setUnreadCount(--count);
            }
            if (conv.getNumbers().size() == 1) {
                String num = (String) conv.getNumbers().get(0);
                Integer c = (Integer) unreadCounts.get(num);
                if (c != null) {
                    if (c > 0) {
                        Integer dreco = c - 1;
                        unreadCounts.put(num, dreco);
                    }
                }
            }
        } else {
            KxLog.logVerbose(TAG, "decreaseUnreadCount thread not found "
                    + tid);
        }
    }

    /**
     * Undoes insertMessage: removes the message from the flat list, its box and its conversation.
     * A conversation left with no messages is dropped and unbound; otherwise its date and summary
     * are taken from its newest remaining message.
     */
    public void removeMessage(ChatMessage message) {
        synchronized (allMessages) {
            allMessages.remove(message);
        }
        List boxList = getBoxList(message.getType());
        if (boxList != null) {
            synchronized (boxList) {
                boxList.remove(message);
            }
        }
        String tid = message.getThread();
        SysConversation conv = null;
        if (tid != null) {
            long threadId = Long.parseLong(tid);
            conv = (SysConversation) conversationsById.get(threadId);
        }
        if (conv == null) {
            if (message.getAddress() != null) {
                conv = (SysConversation) findConversationByAddress(message
                        .getAddress());
            }
        }

        if (conv != null) {
            synchronized (conv.getMessages()) {
                conv.getMessages().remove(message);
            }
            // One conversation fewer means one fewer for the next reload to skip.
            if (conv.getMessages().size() == 0) {
                adjustSkipCount(-1);
                synchronized (conversations) {
                    if (conversations.remove(conv) == true) {
                        conv.unbindIfBound();
                        KxLog.logVerbose(TAG,
                                "remove conv from list " + conv);
                    } else {
                        KxLog.logVerbose(TAG,
                                "removeMessage ERROR: failed to remove conv from list "
                                        + conv);
                    }
                }
                synchronized (conversationsById) {
                    conversationsById.remove(Long.valueOf(conv.getId()));
                }
            } else {
                adjustSkipCount(0);
                synchronized (conv.getMessages()) {
                    // Index 0 holds the newest message, because inserts add at the front.
                    conv.setDate(((ChatMessage) conv.getMessages().get(0))
                            .getDate());
                    conv.setSummary((String) ((ChatMessage) conv.getMessages().get(0)).getBody());
                }

                if (message.getType() == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX) {
                    if (message.getReadState() == 0) {
                        conv.addUnreadCount(-1);
                    }
                }
                if (message.getType() != Telephony.TextBasedSmsColumns.MESSAGE_TYPE_DRAFT) {
                    conv.addMessageCount(-1);
                }
            }
        } else {
            KxLog.logVerbose(TAG,
                    "removeMessage ERROR: conv not found for " + message);
        }
    }

    /**
     * Lowers the unread count of the message's conversation by one on each call, whatever the
     * message's previous read state. Without a thread id it uses the first one-number conversation
     * whose number contains the normalized address.
     */
    public void onMessageRead(ChatMessage message) {
        String tid = message.getThread();
        SysConversation conv = null;
        long threadId = -1;

        if (tid == null) {
            if (message.getAddress() != null) {
                // This is a substring match, so the normalized address may be a trailing part of
                // the stored number.
                String num = Util.normalizeNumber(message.getAddress());
                synchronized (conversations) {
                    Iterator iterator = conversations.iterator();
                    while (iterator.hasNext()) {
                        Chat2 conversation = (Chat2) iterator.next();
                        List listOfaddresses = conversation.getNumbers();
                        if (listOfaddresses.size() == 1
                                && ((String) listOfaddresses.get(0))
                                        .contains(num)) {
                            conv = (SysConversation) conversation;
                            break;
                        }
                    }
                }
            } else {
                KxLog.logVerbose(TAG,
                        "insertMessage ERROR: thread is null " + message);
                return;
            }
        } else {
            threadId = Long.parseLong(tid);
            conv = (SysConversation) conversationsById.get(threadId);
        }

        // No conversation found means no count changes.
        if (conv != null) {
            conv.addUnreadCount(-1);
        }
    }
}
