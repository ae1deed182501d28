/*
 * Gives the message screens one view over two in-memory modules and their stores. Reads merge the
 * kx module's conversations with the SMS module's threads, joining a one-number kx conversation to
 * the thread of the same number, and attach a contact to each message they return. Writes go to
 * the store first, with SMS writes made under SmsDatabaseUtils.LOCK together with the module
 * change. They then reach the module, and finally the lists through a BoxChangeCallback that the
 * service broadcasts. A KxMessage always takes the kx path, and every other ChatMessage takes the
 * SMS path.
 */
package com.baidu.kx.service.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.kx.kxservice.KxChatAdapter;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.kx.service.contact.NormalContact;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The message store that MessageService and the message tasks work on: the kx conversations and
 * messages (KxMessageModule, app's own tables) and the phone's text messages (SysMessageModule,
 * SMS store). Each change goes to the store and to the modules, and then to the lists through the
 * service.
 */
public class ConversationHolder {
    private static final String TAG = "ConversationHolder";

    final MessageService service;
    /**
     * Both module fields are the process singletons, which other code shares.
     */
    KxMessageModule kxModule = KxMessageModule.getInstance();
    SysMessageModule smsModule = SysMessageModule.getInstance();
    /** The modules whose first load has not ended yet. */
    int loading;

    ConversationHolder(MessageService service) {
        this.service = service;
    }

    /**
     * Starts loading both modules; the end of the one that loads last finishes the service's start.
     */
    void init(Context context) {
        // Both modules count as loading before either load begins.
        loading = 2;
        kxModule.setContext(context);
        kxModule.setListener(new KxMessageModuleListenerAdapter(this));
        kxModule.loadMessages();
        smsModule.setContext(context);
        smsModule.setListener(new SysMessageModuleListenerAdapter(this));
        smsModule.loadMessages();
    }

    /**
     * Tells every list to reload.
     */
    void refresh() {
        service.broadcastMessageChanged(new BoxChangeCallback(true, true, true, true, true, true));
    }

    private Context context() {
        return service.getContext();
    }

    /**
     * Builds a callback that marks only this message type as changed.
     */
    private void notifyType(int type) {
        BoxChangeCallback callback = new BoxChangeCallback();
        callback.setType(type);
        service.broadcastMessageChanged(callback);
    }

    /**
     * All conversations, newest first: each kx conversation (joined with the text-message thread
     * of its number), then the text-message threads that no kx conversation holds.
     */
    public List getConversations() {
        List result = new ArrayList();
        Set joined = new HashSet();
        List kxConversations = kxModule.conversations;
        if (kxConversations != null) {
            synchronized (kxConversations) {
                for (Iterator it = kxConversations.iterator(); it.hasNext();) {
                    Conversation conv = (Conversation) it.next();
                    SysConversation sys = conv.getSysConversation();
                    // A kx conversation with one number and no thread yet is joined to the SMS
                    // thread of that number, and the link stays on the conversation. Example: a kx
                    // conversation with 555 and an SMS thread for 555 give one entry, the kx
                    // conversation; a kx conversation with two numbers is never joined here.
                    if (sys == null && conv.getNumbers().size() == 1) {
                        sys = (SysConversation) smsModule.findConversationByAddress((String) conv.getNumbers().get(0));
                        if (sys != null) {
                            conv.update(sys);
                        }
                    }
                    // Joined threads, whether found here or linked earlier, are skipped in the SMS
                    // pass below.
                    if (sys != null) {
                        joined.add(sys);
                    }
                    result.add(conv);
                }
            }
        }
        synchronized (smsModule.conversations) {
            for (Iterator it = smsModule.conversations.iterator(); it.hasNext();) {
                Object sys = it.next();
                if (!joined.contains(sys)) {
                    result.add(sys);
                }
            }
        }
        Collections.sort(result, new ConversationDateComparator());
        return result;
    }

    /**
     * The conversations with people in the contacts (true), or with strangers (false).
     */
    public List getChats(boolean contacts) {
        List result = new ArrayList();
        for (Iterator it = getConversations().iterator(); it.hasNext();) {
            Chat2 chat = (Chat2) it.next();
            // Only one-number chats can be strangers. With contacts true the result keeps the
            // chats where stranger is false, so group chats count as contacts; with false it keeps
            // only strangers.
            boolean stranger = chat.getNumbers().size() == 1 && isStranger((String) chat.getNumbers().get(0));
            if (stranger != contacts) {
                result.add(chat);
            }
        }
        return result;
    }

    /**
     * A number that no contact holds; the app's own senders ("admin...") are not strangers.
     */
    private boolean isStranger(String number) {
        // A null number counts as a contact, so a message without an address shows among the
        // contacts.
        if (number == null || number.startsWith("admin")) {
            return false;
        }
        return !ContactService.getInstance().hasContact(number);
    }

    /**
     * The messages of a conversation (its kx and text messages), oldest first, each with its
     * contact.
     */
    public List getMessages(Chat2 chat) {
        List result = new ArrayList();
        List messages = chat.getMessages();
        synchronized (messages) {
            result.addAll(messages);
        }
        if (chat instanceof Conversation) {
            SysConversation sys = ((Conversation) chat).getSysConversation();
            // Skipped when both hold the same list, so no message is added twice.
            if (sys != null && sys.getMessages() != messages) {
                synchronized (sys.getMessages()) {
                    result.addAll(sys.getMessages());
                }
            }
        }
        Collections.sort(result, new MessageTimeComparator());
        attachContacts(result);
        return result;
    }

    /**
     * The messages of a box, newest first: 1 received, 2 sent, 3 drafts, 4 saved copies; with
     * contacts true those of people in the contacts, else those of strangers.
     */
    public List getMessages(int box, boolean contacts) {
        List source = new ArrayList();
        switch (box) {
        case 1:
            addAll(source, smsModule.inbox);
            addAll(source, kxModule.smsMessages);
            break;
        case 2:
            addAll(source, smsModule.outbox);
            addAll(source, kxModule.generalMessages);
            break;
        case 3:
            addAll(source, smsModule.draftBox);
            break;
        case 4:
            addAll(source, kxModule.failedMessages);
            break;
        // An unknown box yields an empty list.
        default:
            KxLog.logVerbose(TAG, "getMessages: unknown box " + box);
            break;
        }
        List result = new ArrayList();
        for (Iterator it = source.iterator(); it.hasNext();) {
            ChatMessage message = (ChatMessage) it.next();
            if (isStranger(message.getAddress()) != contacts) {
                result.add(message);
            }
        }
        Collections.sort(result, new MessageTimeComparator(true));
        attachContacts(result);
        return result;
    }

    /**
     * Copies under the source list's lock; a null list adds nothing.
     */
    private static void addAll(List to, List from) {
        if (from != null) {
            synchronized (from) {
                to.addAll(from);
            }
        }
    }

    /**
     * The kx module's list of this type (1 received, 2 sent, 4 saved copies, 5 failed cards). With
     * take set, the messages leave the module's list, as they are handed on to be sent again.
     */
    List queryMessages(int type, boolean take) {
        List result = new ArrayList();
        List list = kxModule.getMessageList(type);
        if (list != null) {
            synchronized (list) {
                result.addAll(list);
                // The copy and the clear happen under one lock, so no message slips in between
                // them unseen or is taken twice.
                if (take) {
                    list.clear();
                }
            }
        }
        return result;
    }

    /**
     * One message: a kx message (version 5) by id, or an SMS (1) or MMS (3) by version and id in
     * its box (1 inbox, 2 sent, 3 drafts).
     */
    public ChatMessage queryMessage(int version, int box, String id) {
        ChatMessage message = null;
        if (version == 5) {
            // A null message list means the kx module has not loaded, and the result is then null.
            if (kxModule.messages != null) {
                message = kxModule.findMessageById(id);
            }
        } else if (smsModule.getBox(box) != null) {
            message = smsModule.findMessage(version, box, id);
        }
        if (message != null) {
            attachContact(message);
        }
        return message;
    }

    /**
     * A kx conversation (type 2) or a text-message thread (type 1) by id.
     */
    public Chat2 findConversation(int type, long id) {
        if (type == 2) {
            List kxConversations = kxModule.conversations;
            if (kxConversations != null) {
                synchronized (kxConversations) {
                    for (Iterator it = kxConversations.iterator(); it.hasNext();) {
                        Chat2 chat = (Chat2) it.next();
                        if (chat.getId() == id) {
                            return chat;
                        }
                    }
                }
            }
            return null;
        }
        // Any type other than 2 is looked up among the SMS threads.
        return smsModule.getConversationById(id);
    }

    public ChatMessage findMessage(Chat2 chat, String id) {
        // Searches the merged list with contacts attached, so a text message of a joined thread is
        // found through the kx conversation too; a null id finds nothing.
        for (Iterator it = getMessages(chat).iterator(); it.hasNext();) {
            ChatMessage message = (ChatMessage) it.next();
            if (id != null && id.equals(message.getMessageId())) {
                return message;
            }
        }
        return null;
    }

    /**
     * The kx conversation with this number, made and registered if there is none yet. Null while
     * the kx module has not loaded.
     */
    Conversation findOrCreateConversation(String address) {
        // Both maps must be loaded; otherwise the callers report failure, with sendMessage
        // returning FALSE and saveMessage returning 0.
        if (kxModule.conversations == null || kxModule.conversationsByAddress == null) {
            return null;
        }
        Chat2 chat = kxModule.findConversation(address);
        if (chat instanceof Conversation) {
            return (Conversation) chat;
        }
        // A new conversation is dated now and is joined to the number's SMS thread, if there is
        // one, before it is registered.
        Conversation conv = new Conversation();
        conv.getNumbers().add(address);
        conv.setDate(new Date());
        SysConversation sys = (SysConversation) smsModule.findConversationByAddress(address);
        if (sys != null) {
            conv.update(sys);
        }
        kxModule.addConversation(conv);
        return conv;
    }

    private Chat2 findChat(ChatMessage message) {
        String address = message.getAddress();
        // The lookup order is the kx conversation of the address, then the SMS thread named by the
        // message's thread id, then the SMS thread of the address. A thread id that is not a
        // number is logged and the lookup moves on.
        if (address != null && kxModule.conversationsByAddress != null) {
            Chat2 chat = kxModule.findConversation(address);
            if (chat != null) {
                return chat;
            }
        }
        Chat2 chat = null;
        if (message.getThread() != null) {
            try {
                chat = smsModule.getConversationById(Long.parseLong(message.getThread()));
            } catch (NumberFormatException e) {
                KxLog.logVerbose(TAG, "findChat: bad thread " + message.getThread());
            }
        }
        if (chat == null && address != null) {
            chat = smsModule.findConversationByAddress(address);
        }
        return chat;
    }

    /**
     * The store's text-message thread for one number.
     */
    public long getThreadId(String number) {
        return SysMsgDBUtils.getThreadIdForRecipient(context(), number);
    }

    /**
     * The store's text-message thread for these numbers, made if there is none. A thread that the
     * SMS module doesn't hold yet (a new group message's, with no message in it) joins it.
     */
    public long getThreadId(List numbers) {
        // A throwaway thread with id 0, whose id updateConversation fills from the store. The
        // result is 0 when the store gives no thread; an empty number list always gives 0.
        SysConversation thread = new SysConversation();
        thread.setNumbers(new ArrayList(numbers));
        thread.setDate(new Date());
        updateConversation(context(), thread);
        return thread.getId();
    }

    public int getUnreadCount(Chat2 chat) {
        return chat.getUnreadCount();
    }

    /**
     * Stores a message (a draft, most often). A text message goes to the SMS store and its thread;
     * a kx message goes into its conversation, which always tells the lists. Returns 1 when it was
     * stored, 0 when not.
     */
    public int saveMessage(ChatMessage message, boolean notify) {
        if (message instanceof KxMessage) {
            Conversation conv = findOrCreateConversation(message.getAddress());
            // Returns 1 only when the conversation exists and addMessageToConversation returns 0;
            // the notify flag is not used on this path.
            return (conv != null && service.addMessageToConversation(conv, message) == 0) ? 1 : 0;
        }
        Uri uri;
        // The store write and the module add happen under one lock, so other SMS writers that hold
        // it see both or neither.
        synchronized (SmsDatabaseUtils.LOCK) {
            uri = ConversationDbUtils.saveMessage(context(), message);
            if (uri != null) {
                smsModule.addMessage(message);
            }
        }
        if (uri == null) {
            return 0;
        }
        if (notify) {
            notifyType(message.getType());
        }
        return 1;
    }

    /**
     * Deletes a message from the store and from its conversation. Returns the number of messages
     * deleted.
     */
    public int removeMessage(ChatMessage message, boolean notify) {
        int count;
        if (message instanceof KxMessage) {
            // The delete also gets the conversation's own count and unread count, plus its message
            // at index 0 when that is a kx message; a true result counts as one deleted.
            Conversation conv = kxModule.removeMessage(message);
            if (conv != null) {
                KxMessage last = null;
                synchronized (conv.getMessages()) {
                    if (conv.getMessages().size() > 0 && conv.getMessages().get(0) instanceof KxMessage) {
                        last = (KxMessage) conv.getMessages().get(0);
                    }
                }
                count = MessageDatabaseUtils.deleteMessageAndRefreshThread(context(), (KxMessage) message,
                        conv.getOwnCount(), conv.getOwnUnreadCount(), last) ? 1 : 0;
            } else if (message.getMessageId() != null) {
                List one = new ArrayList(1);
                one.add(message);
                count = MessageDatabaseUtils.deleteMessages(context(), one);
            } else {
                count = 0;
            }
        } else {
            // The store delete and the module removal happen under the same lock.
            synchronized (SmsDatabaseUtils.LOCK) {
                count = SysMsgDBUtils.deleteMessage(context(), message);
                smsModule.removeMessage(message);
            }
        }
        if (notify) {
            notifyType(message.getType());
        }
        return count;
    }

    public int deleteMessages(List messages) {
        int count = 0;
        BoxChangeCallback callback = new BoxChangeCallback();
        for (Iterator it = messages.iterator(); it.hasNext();) {
            ChatMessage message = (ChatMessage) it.next();
            // Each delete runs without its own notification; one broadcast follows for the whole
            // batch.
            count += removeMessage(message, false);
            callback.setType(message.getType());
        }
        service.broadcastMessageChanged(callback);
        return count;
    }

    /**
     * Deletes whole conversations: a kx conversation with its messages (and its number's
     * text-message thread), a text-message thread with its messages. Returns how many were
     * deleted.
     */
    public int deleteConversations(List chats) {
        int count = 0;
        // Starts with the first two flags set. The module removals get this same callback, and one
        // broadcast follows the batch.
        BoxChangeCallback callback = new BoxChangeCallback(true, true, false, false, false, false);
        for (Iterator it = chats.iterator(); it.hasNext();) {
            Chat2 chat = (Chat2) it.next();
            SysConversation sys = null;
            if (chat instanceof Conversation) {
                Conversation conv = (Conversation) chat;
                kxModule.removeConversationMessages(conv, callback);
                if (conv.getNumbers().size() > 0) {
                    // A thread is started for each kx conversation, with its first number, and the
                    // delete does not wait for it.
                    new PhoneNumberUpdateThread(this, (String) conv.getNumbers().get(0)).start();
                }
                sys = conv.getSysConversation();
                count++;
            } else if (chat instanceof SysConversation) {
                sys = (SysConversation) chat;
                // Each kx conversation or SMS thread counts once, while a chat of any other type
                // is skipped.
                count++;
            }
            // A kx conversation's linked SMS thread is deleted along with it; without one only the
            // kx part goes.
            if (sys != null) {
                synchronized (SmsDatabaseUtils.LOCK) {
                    SysMsgDBUtils.deleteConversation(context(), sys);
                    smsModule.removeConversation(sys, callback);
                }
            }
        }
        service.broadcastMessageChanged(callback);
        return count;
    }

    /**
     * Puts a new message in place of an old one (a draft edited again): the old one is deleted and
     * the new one stored in the thread of the conversation's numbers.
     */
    public void replaceMessage(Chat2 chat, ChatMessage old, ChatMessage message) {
        if (old != null) {
            // The old message goes without a notification; the saveMessage below sends the only
            // one.
            removeMessage(old, false);
        }
        List numbers = chat.getNumbers();
        if (numbers != null && numbers.size() > 0) {
            // Example: in a two-number chat, a message with no address gets the thread id but
            // keeps a null address; in a one-number chat, the address is filled in too.
            long threadId = getThreadId(numbers);
            if (threadId > 0) {
                message.setThread(String.valueOf(threadId));
            }
            if (message.getAddress() == null && numbers.size() == 1) {
                message.setAddress((String) numbers.get(0));
            }
        }
        saveMessage(message, true);
        chat.notifyChanged(old, message);
    }

    /**
     * Stores a message's changed fields.
     */
    public void updateMessage(Chat2 chat, ChatMessage message) {
        if (message instanceof KxMessage) {
            // Kx messages update their own row; any other message goes through
            // SysMsgDBUtils.updateMessageStatus.
            MessageDatabaseUtils.updateMessage(context(), (KxMessage) message);
        } else {
            SysMsgDBUtils.updateMessageStatus(context(), message);
        }
        notifyType(message.getType());
    }

    /**
     * A thread that is not stored yet (id 0) gets the store's thread for its numbers and joins the
     * SMS module, so the messages sent in it land there.
     */
    void updateConversation(Context context, SysConversation conv) {
        ConversationDbUtils.saveConversation(context, conv);
        // Added to both the list and the id map, each under its own lock, only when the module
        // does not yet hold that id, so no thread is listed twice.
        if (conv.getId() != 0 && smsModule.getConversationById(conv.getId()) == null) {
            synchronized (smsModule.conversations) {
                smsModule.conversations.add(conv);
            }
            synchronized (smsModule.conversationsById) {
                smsModule.conversationsById.put(conv.getId(), conv);
            }
        }
    }

    /**
     * Sends a new message: a text message is stored and sent, a kx message goes into its
     * conversation and out.
     */
    public Boolean sendMessage(ChatMessage message) {
        if (message instanceof KxMessage) {
            Conversation conv = findOrCreateConversation(message.getAddress());
            if (conv == null) {
                return Boolean.FALSE;
            }
            // The message joins the conversation before the send, whatever the result; the answer
            // is TRUE only when sendKxMessage returns 0.
            service.addMessageToConversation(conv, message);
            return Boolean.valueOf(service.sendKxMessage(conv, message) == 0);
        }
        return Boolean.valueOf(service.sendSms(message, false));
    }

    /**
     * Sends a sent or failed message again in its conversation. Returns 1 when it went out, -2 for a
     * message that has nothing to send again (received, draft), -1 when it could not be sent.
     */
    public int resendMessage(ChatMessage message) {
        // A null message gives -2 as well.
        if (message == null || message.getType() == 1 || message.getType() == 3) {
            return -2;
        }
        Chat2 chat = findChat(message);
        if (chat == null) {
            KxLog.logVerbose(TAG, "resendMessage: no conversation for " + message);
            return -1;
        }
        return service.resendMessage(chat, message) ? 1 : -1;
    }

    /**
     * Keeps a copy of the message among the saved messages. Returns 1 when saved, -2 when the same
     * message is saved already, -1 when it could not be saved.
     */
    public int copyMessage(ChatMessage message) {
        // A null failedMessages list means the kx module has not loaded; a missing body, address
        // or date also gives -1.
        if (kxModule.failedMessages == null || message.getBody() == null || message.getAddress() == null
                || message.getDate() == null) {
            return -1;
        }
        if (kxModule.containsMessage(message)) {
            return -2;
        }
        KxMessage copy = MessageDatabaseUtils.createAndInsertMessage(context(), message);
        // A copy without an id was not written, so it is not added to the module.
        if (copy.getMessageId() == null) {
            return -1;
        }
        kxModule.addMessage(copy);
        notifyType(copy.getType());
        return 1;
    }

    /**
     * Sets and stores a kx message's status; false when the message has no stored row.
     */
    public boolean setMessageStatus(KxMessage message, int status) {
        // The status changes in memory even when nothing is stored.
        message.setStatus(status);
        if (message.getMessageId() == null) {
            return false;
        }
        MessageDatabaseUtils.updateMessageStatus(context(), message);
        return true;
    }

    /**
     * Marks one message read, in the store and in its conversation's unread count. Returns the
     * number of stored messages changed.
     */
    public int markMessageRead(ChatMessage message) {
        // Only messages with read state 0 are changed; any other state returns 0 without a
        // notification.
        if (message.getReadState() != 0) {
            return 0;
        }
        int count;
        if (message instanceof KxMessage) {
            message.setReadState(1);
            // The conversation's unread count drops by one in memory before the store is updated;
            // conv is null when the kx module has not loaded or no conversation has the address.
            Chat2 conv = kxModule.conversationsByAddress == null ? null : kxModule.findConversation(message.getAddress());
            if (conv instanceof Conversation) {
                ((Conversation) conv).addUnreadCount(-1);
            }
            count = MessageDatabaseUtils.markThreadAndMessageRead(context(), conv, message);
        } else {
            synchronized (SmsDatabaseUtils.LOCK) {
                count = SysMsgDBUtils.markMessageRead(context(), message);
                markSmsRead(message);
            }
        }
        notifyType(message.getType());
        return count;
    }

    /**
     * Sets a text message read in the SMS module, which also lowers its thread's unread count.
     */
    private void markSmsRead(ChatMessage message) {
        // While the module's pending list is null, only the message's flag changes and the
        // thread's unread count stays as it is.
        if (smsModule.pendingMessages != null) {
            smsModule.updateMessageStatus(message, 1);
        } else {
            message.setReadState(1);
        }
    }

    /**
     * Marks every unread message of a conversation read. Returns how many were unread.
     */
    public int markConversationRead(Chat2 chat) {
        int count = 0;
        SysConversation sys = null;
        if (chat instanceof Conversation) {
            Conversation conv = (Conversation) chat;
            sys = conv.getSysConversation();
            synchronized (conv.getMessages()) {
                for (Iterator it = conv.getMessages().iterator(); it.hasNext();) {
                    ChatMessage message = (ChatMessage) it.next();
                    // Only kx messages are counted here; the text messages of the linked thread
                    // are counted below.
                    if (message instanceof KxMessage && message.getReadState() == 0) {
                        message.setReadState(1);
                        count++;
                    }
                }
            }
            if (conv.getNumbers().size() > 0) {
                MessageDatabaseUtils.markThreadRead(context(), (String) conv.getNumbers().get(0));
            }
            conv.setUnreadCount(0);
        } else if (chat instanceof SysConversation) {
            sys = (SysConversation) chat;
        }
        if (sys != null) {
            synchronized (SmsDatabaseUtils.LOCK) {
                SysMsgDBUtils.setConversationReadStatus(context(), sys);
                List unread = new ArrayList();
                synchronized (sys.getMessages()) {
                    for (Iterator it = sys.getMessages().iterator(); it.hasNext();) {
                        ChatMessage message = (ChatMessage) it.next();
                        if (!(message instanceof KxMessage) && message.getReadState() == 0) {
                            unread.add(message);
                        }
                    }
                }
                for (Iterator it = unread.iterator(); it.hasNext();) {
                    markSmsRead((ChatMessage) it.next());
                    count++;
                }
                // Example: 2 unread kx messages and 3 unread texts in the linked thread return 5.
                sys.setUnreadCount(0);
            }
        }
        // Type 1 is reported whatever the conversation held.
        notifyType(1);
        return count;
    }

    /**
     * Marks every message read. Returns how many were unread.
     */
    public int markAllRead() {
        int count;
        synchronized (SmsDatabaseUtils.LOCK) {
            // The count starts with what the SMS store reports changed, and only kx messages
            // marked below are added. Example: 3 from the store and 2 unread kx messages return 5.
            count = SysMsgDBUtils.setAllMessageReadStatus(context());
        }
        MessageDatabaseUtils.markAllRead(context());
        for (Iterator it = getConversations().iterator(); it.hasNext();) {
            Chat2 chat = (Chat2) it.next();
            List messages = new ArrayList();
            synchronized (chat.getMessages()) {
                messages.addAll(chat.getMessages());
            }
            if (chat instanceof Conversation) {
                SysConversation sys = ((Conversation) chat).getSysConversation();
                if (sys != null && sys.getMessages() != chat.getMessages()) {
                    synchronized (sys.getMessages()) {
                        messages.addAll(sys.getMessages());
                    }
                }
            }
            for (Iterator mi = messages.iterator(); mi.hasNext();) {
                ChatMessage message = (ChatMessage) mi.next();
                if (message.getReadState() == 0) {
                    if (message instanceof KxMessage) {
                        message.setReadState(1);
                        count++;
                    } else {
                        markSmsRead(message);
                    }
                }
            }
            // Unread counts are cleared in memory for the conversation and its linked thread, and
            // then every list reloads.
            chat.setUnreadCount(0);
            if (chat instanceof Conversation && ((Conversation) chat).getSysConversation() != null) {
                ((Conversation) chat).getSysConversation().setUnreadCount(0);
            }
        }
        refresh();
        return count;
    }

    /**
     * A received voice message that was played: stored as listened (256), and the sender told so
     * when its chat is open.
     */
    void markListened(AudioMessage message) {
        // The status is stored before the sender is told; with no conversation or no adapter, only
        // the store and the lists change.
        message.setStatus(256);
        MessageDatabaseUtils.updateMessageStatus(context(), message);
        Chat2 conv = kxModule.conversationsByAddress == null ? null : kxModule.findConversation(message.getAddress());
        KxChatAdapter adapter = conv == null ? null : conv.getAdapter();
        if (adapter != null) {
            adapter.ackListened(message.getContent(), message.getExtra(), message.getTitle());
        }
        notifyType(message.getType());
    }

    /**
     * The contacts of these numbers changed: their messages drop the contact they hold, so the
     * lists look it up again.
     */
    void markDirty(List numbers) {
        // Each message address is normalized with Util.normalizeNumber before the lookup, so the
        // numbers passed in must already be in that form to match.
        Set keys = new HashSet(numbers);
        clearContacts(smsModule.allMessages, keys);
        clearContacts(kxModule.messages, keys);
    }

    private static void clearContacts(List messages, Set keys) {
        if (messages == null) {
            return;
        }
        synchronized (messages) {
            for (Iterator it = messages.iterator(); it.hasNext();) {
                ChatMessage message = (ChatMessage) it.next();
                if (message.getAddress() != null && keys.contains(Util.normalizeNumber(message.getAddress()))) {
                    message.setContact(null);
                }
            }
        }
    }

    private static void attachContacts(List messages) {
        for (Iterator it = messages.iterator(); it.hasNext();) {
            attachContact((ChatMessage) it.next());
        }
    }

    /**
     * Gives the message the contact that holds its number, or a contact with only the number (no
     * name) for a stranger; a draft to several numbers, stored with no address, gets a contact
     * that holds the numbers of its thread and is named by them.
     */
    private static void attachContact(ChatMessage message) {
        String address = message.getAddress();
        // A message that already has a contact keeps it; markDirty clears it to force a new
        // lookup.
        if (message.getContact() != null) {
            return;
        }
        if (address == null) {
            // A message with no address takes its thread from the SMS module, and without a thread
            // it stays without a contact.
            Chat2 thread = message.getThread() == null ? null
                    : SysMessageModule.getInstance().getConversationById(Long.parseLong(message.getThread()));
            if (thread != null) {
                NormalContact group = new NormalContact();
                group.setPhones(new ArrayList(thread.getNumbers()));
                group.setName(TextUtils.join(", ", thread.getNumbers()));
                message.setContact(group);
            }
            return;
        }
        List contacts = ContactManager.getInstance().getContactsByPhone(address);
        Contact contact;
        if (contacts != null && contacts.size() > 0) {
            // When several contacts hold the number, the first one returned is used.
            contact = (Contact) contacts.get(0);
        } else {
            contact = new NormalContact();
            List phones = new ArrayList(1);
            phones.add(address);
            contact.setPhones(phones);
        }
        message.setContact(contact);
    }
}
