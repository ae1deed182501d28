package com.baidu.kx.service.message;

import android.content.ContentResolver;

import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Diffs a fresh load of raw messages and conversations against the snapshot taken in onBeforeLoad,
 * then applies removals, additions and updates to the module's shared lists and sets.
 */
class MessageChangingTask extends MessageLoadingTask {
    private static final String TAG = "MessageChangingTask";

    // 保存标记的变化信息,在onPostExecute中提交
    private BoxChangeCallback changeFlags = new BoxChangeCallback();

    /**
     * Shared with the module (its retrySet); changes here are visible to the module immediately,
     * and every access is synchronized on the set.
     */
    private HashSet conversationSet;
    private HashSet newConversations;
    /**
     * Snapshot copy; onConversationLoaded removes every entry still present, so what remains after
     * loading is the removed set.
     */
    private HashSet oldConversations;
    private HashSet removedConversations;
    private HashSet updatedConversations;

    private List messages;
    /**
     * Shared with the module's pendingMessages set, not a copy.
     */
    private HashSet messageSet;
    private HashSet newMessages;
    /**
     * Snapshot copy; entries left after onMessageLoaded are the messages that disappeared.
     */
    private HashSet oldMessages;
    private HashSet removedMessages;
    private HashSet updatedMessages;
    private List addedMessages;

    private List typeOneMessages;
    private List typeTwoMessages;
    private List typeThreeMessages;

    public MessageChangingTask(SysMessageModule module) {
        super(module);

    }

    @Override
    protected HashMap loadCanonicalAddresses(ContentResolver cr) {
        return messageModule.addressMap;
    }

    /**
     * Maps a raw message type to its box: 1 to inbox, 3 to draft box, and 2, 4, 5, 6, 32 and 256
     * to the outbox. Any other type returns null, and callers then skip the box list entirely.
     */
    public List getMessageList(int type) {

        List msgl = null;

        switch (type) {
            case 1: {
                msgl = typeOneMessages;
                break;
            }

            case 2:
            case 4:
            case 5:
            case 6:
            case 32:
            case 256: {
                msgl = typeTwoMessages;
                break;
            }

            case 3: {
                msgl = typeThreeMessages;
                break;
            }

            default: {
                msgl = null;// others
                KxLog.logDebug(TAG, "unhandled msg type " + type);
                break;
            }
        }

        return msgl;
    }

    @Override
    protected void onBeforeLoad() {

        // 在此处的复制module是和基类中的载入数据一起的
        messages = messageModule.allMessages;
        // The same object is assigned again to the module in onPostExecute, so these fields alias
        // the module's collections rather than replace them.
        messageSet = messageModule.pendingMessages;
        typeOneMessages = messageModule.inbox;
        typeTwoMessages = messageModule.outbox;
        typeThreeMessages = messageModule.draftBox;

        HashSet realMessages = messageModule.pendingMessages;

        newMessages = new HashSet();
        updatedMessages = new HashSet();

        // The copy is taken under the set's lock so a concurrent writer cannot change it mid-copy.
        synchronized (realMessages) {
            oldMessages = new HashSet(messageModule.pendingMessages.size());
            oldMessages.addAll(messageModule.pendingMessages);
        }

        conversationsById = messageModule.conversationsById;
        conversations = messageModule.conversations;

        conversationSet = messageModule.retrySet;

        HashSet realSet = messageModule.retrySet;

        newConversations = new HashSet();
        updatedConversations = new HashSet();

        synchronized (realSet) {
            oldConversations = new HashSet(realSet.size());
            oldConversations.addAll(realSet);
        }

        // The base load runs only after the snapshots exist, because onMessageLoaded and
        // onConversationLoaded consume them.
        super.onBeforeLoad();
    }

    // flag[0]非空表示旧短信未找到,已作为新短信加入
    private ChatMessage updateMessage(RawMessage[] rmf, Object[] flag) {
        RawMessage from = rmf[0];
        RawMessage to = rmf[1];

        List origList = getMessageList(from.type);
        List newList = getMessageList(to.type);

        ChatMessage changed = null;

        // 若新的与旧的类型相同,属于同一类型的box

        if (origList == newList) {

            // 修改pendings
            synchronized (messageSet) {
                // Removal comes first; if the two raw objects are equal, add would otherwise be a
                // no-op and leave the stale one in the set.
                messageSet.remove(from);
                messageSet.add(to);
            }

            if (newList != null) {
                synchronized (newList) {

                    for (Iterator i = newList.iterator(); i.hasNext();) {
                        ChatMessage s = (ChatMessage) i.next();
                        if (s.getVersion() == to.msgType
                                && to.id.equals(s.getMessageId())) {
                            changed = s;
                            break;
                        }
                    }
                }

                if (changed != null) {
                    changed.setReadState(to.read);
                    changed.setStatus(to.status);
                    changed.setType(to.type);
                    changed.setBody(to.body);

                } else {
                    KxLog.logVerbose(TAG, "Update: can't match for: " + to);
                    // Only inbox and draft messages are recreated when no match is found; other
                    // types in the same box are left missing.
                    if (to.type == 3 || to.type == 1) {
                        flag[0] = new Object();
                        changed = addMessageInternal(to);
                    }
                }
            }
        } else {
            KxLog.logDebug(TAG, "type not match");
            deleteMessageInternal(from);
            addMessageInternal(to);
        }

        return changed;
    }

    /**
     * Adds a raw message to the pending set, its box, the all-messages list and its conversation.
     * Returns null when the box already holds the same id and version; only the body is refreshed
     * in that case, but the message is still left in messageSet.
     */
    private ChatMessage addMessageInternal(RawMessage g) {

        synchronized (messageSet) {
            messageSet.add(g);
        }

        ChatMessage sm = g.toMessage();

        String thread = sm.getThread();
        Chat2 conv = null;
        String address = sm.getAddress();

        if (thread == null && address != null) {
            // 如果因为未提供thread,而无法直接拿到conv,就尝试用address来获取一下
            conv = findConversationByAddress(address);
            if (conv != null) {
                thread = String.valueOf(conv.getId());
                sm.setThread(thread);
            }
        }

        // 未提供address时,用thread找到会话并补上address
        if (address == null && thread != null) {
            conv = getConversationById(thread);
            if (conv != null) {
                // A draft in a multi-recipient conversation gets no single address, since picking
                // the first number would be arbitrary.
                if (sm.getType() == 3 && conv.getNumbers().size() > 1) {
                    KxLog.logVerbose(TAG, "addMessageInternal draft and messagelist size > 1");
                } else {
                    address = (String) conv.getNumbers().get(0);
                    sm.setAddress(address);
                }
            }
        }

        int pos = 0;
        List boxl = getMessageList(g.type);

        if (boxl != null) {
            synchronized (boxl) {
                for (Iterator i = boxl.iterator(); i.hasNext();) {
                    ChatMessage s = (ChatMessage) i.next();

                    if (s.getVersion() == g.msgType
                            && s.getMessageId().equals(g.id)) {
                        KxLog.logVerbose(TAG, "already has msg id=" + g.id);
                        s.setBody(g.body);
                        return null;
                    }
                }
                // Boxes and the all-messages list are kept newest-first, so the new item is
                // inserted at the head.
                boxl.add(0, sm);
            }
        }

        synchronized (messages) {
            messages.add(0, sm);
        }

        if (conv == null && thread != null) {
            conv = (Chat2) conversationsById.get(Long.parseLong(thread));
        }
        if (conv != null) {

            List convMessages = conv.getMessages();
            pos = 0;
            synchronized (convMessages) {
                // Inserts before the first message older than this one, which keeps the
                // conversation list in descending date order. With dates 10, 8, 5 and a new date
                // of 9, pos becomes 1.
                for (Iterator i = convMessages.iterator(); i.hasNext(); pos++) {
                    ChatMessage m = (ChatMessage) i.next();
                    if (m.getDate().before(sm.getDate())) {
                        break;
                    }
                }
                convMessages.add(pos, sm);
            }

            // Position 0 means this is now the newest message, so the conversation date follows
            // it.
            if (pos == 0) {
                conv.setDate(sm.getDate());
            }
        }
        return sm;
    }

    /**
     * Returns null both when the conversation has no numbers and when one with the same id already
     * exists; the existing one is updated in place instead.
     */
    private SysConversation addConversationInternal(RawConversation rawConv) {

        synchronized (conversationSet) {
            conversationSet.add(rawConv);
        }

        SysConversation conv = rawConv.toSysConversation();
        fillRecipientsFrom(conv, rawConv);

        if (conv.getNumbers().size() == 0) {
            KxLog.logVerbose(TAG, "WRAN regardless of no number conversation...");
            conv = null;

        } else {

            conv.setSummary(decodeText(rawConv.messageText,
                    rawConv.updateTime));

            synchronized (conversations) {
                for (Iterator i = conversations.iterator(); i.hasNext();) {
                    Chat2 c = (Chat2) i.next();
                    if (c.getId() == conv.getId()) {
                        // 若已经存在,则更新它
                        KxLog.logVerbose(TAG, "WRAN: conv already exist " + c);

                        if (phoneNumbersDiffer(c.getNumbers(), conv.getNumbers())) {

                            KxLog.logVerbose(TAG, "phone nums of two coversations are diffrent... new: " + conv);

                            // A changed number set means a different peer, so the cached messages
                            // are dropped and notification is re-enabled.
                            c.setShowNotification(true);
                            synchronized (c.getMessages()) {
                                c.getMessages().clear();
                            }
                        }

                        c.setNumbers(conv.getNumbers());
                        c.setReadCount(conv.getReadState());
                        c.setCount(conv.getCount());
                        c.setDate(conv.getDate());
                        // A negative unread count means it is not known yet; the caller recomputes
                        // it.
                        if (conv.getUnreadCount() >= 0) {
                            c.setUnreadCount(conv.getUnreadCount());
                        }
                        KxLog.logVerbose(TAG, "update to " + c);

                        return null;
                    }
                }

                conversations.add(conv);
            }

            synchronized (conversationsById) {
                conversationsById.put(conv.getId(), conv);
            }
        }
        return conv;
    }

    /**
     * Removes the message from its box, the all-messages list and its conversation. Returns null
     * when no message with the same id and version is in memory.
     */
    private ChatMessage deleteMessageInternal(RawMessage g) {
        ChatMessage changed = null;
        synchronized (messageSet) {
            messageSet.remove(g);
        }

        List rootl = getMessageList(g.type);

        if (rootl != null) {
            synchronized (rootl) {
                for (Iterator i = rootl.iterator(); i.hasNext();) {
                    ChatMessage sm = (ChatMessage) i.next();
                    if (sm.getVersion() == g.msgType
                            && g.id.equals(sm.getMessageId())) {
                        changed = sm;
                        break;
                    }
                }
            }
            if (changed != null) {
                synchronized (rootl) {
                    rootl.remove(changed);
                }
                synchronized (messages) {
                    messages.remove(changed);
                }
            } else {
                KxLog.logVerbose(TAG, "Delete: message not found in memory: " + g);
            }
        }

        if (changed != null && changed.getThread() != null) {
            Chat2 conv = (Chat2) conversationsById.get(Long
                    .parseLong(changed.getThread()));
            if (conv != null) {
                synchronized (conv.getMessages()) {
                    conv.getMessages().remove(changed);
                }
            }
        }

        return changed;
    }

    /**
     * Lookup is by id only, so a conversation is removed even if its other fields changed.
     */
    private Chat2 removeConversationInternal(RawConversation g) {
        Chat2 ret = null;

        synchronized (conversationSet) {
            conversationSet.remove(g);
        }

        synchronized (conversations) {
            for (Iterator i = conversations.iterator(); i.hasNext();) {
                Chat2 c = (Chat2) i.next();
                if (g.id == c.getId()) {
                    ret = c;
                    i.remove();
                    break;
                }
            }
        }

        synchronized (conversationsById) {
            conversationsById.remove(Long.valueOf(g.id));
        }

        return ret;
    }

    /**
     * Does nothing when the two ids differ. Falls back to adding when the old conversation is not
     * in memory.
     */
    private Chat2 updateConversation(RawConversation[] rcf) {
        Chat2 changed = null;
        RawConversation from = rcf[0];
        RawConversation to = rcf[1];

        if (from.id != to.id) {
            KxLog.logVerbose(TAG, "UpdateConversation ERROR: new and old id not equals ");
        } else {

            synchronized (conversationSet) {
                conversationSet.remove(from);
                conversationSet.add(to);
            }

            SysConversation conv = to.toSysConversation();
            fillRecipientsFrom(conv, to);

            if (conv.getNumbers().size() == 0) {
                KxLog.logVerbose(TAG, "updateConv WRAN regardless of no number conversation...");
            } else {
                synchronized (conversations) {
                    for (Iterator i = conversations.iterator(); i.hasNext();) {
                        Chat2 c = (Chat2) i.next();
                        if (c.getId() == from.id) {
                            changed = c;
                            break;
                        }
                    }

                    if (changed != null) {
                        changed.setCount(to.messageCount);
                        if (to.unreadCount != -1) {
                            changed.setUnreadCount(to.unreadCount);
                        }
                        if (phoneNumbersDiffer(changed.getNumbers(), conv.getNumbers())) {

                            KxLog.logVerbose(TAG, "phone nums of two coversations are diffrent... new: " + conv);

                            changed.setShowNotification(true);
                            synchronized (changed.getMessages()) {
                                changed.getMessages().clear();
                            }

                            // Unread counts are only moved between numbers after a recount has
                            // been started in this task, and only for single-number conversations.
                            if (unreadCountUnavailable) {
                                changed.setUnreadCount(0);

                                if (changed.getNumbers().size() == 1) {
                                    // 去掉原来的number的unreadcounts
                                    messageModule.unreadCounts.remove(changed.getNumbers()
                                            .get(0));
                                }

                                if (conv.getNumbers().size() == 1) {
                                    // 新的number的unreadcounts从0开始
                                    messageModule.unreadCounts.put(conv.getNumbers().get(0),
                                            0);
                                }

                            }

                        }

                        changed.setNumbers(conv.getNumbers());
                        changed.setDate(new Date(to.date));
                        changed.setSummary(to.messageText);
                        changed.setReadCount(to.flags);
                        KxLog.logVerbose(TAG, "conversaton changed: " + changed);
                    } else {
                        KxLog.logVerbose(TAG, "conversation not found for " + from);
                        changed = addConversationInternal(to);
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Compares element by element. Numbers longer than 11 characters are first passed through
     * Util.g, so those long forms can compare equal to shorter ones.
     */
    private static boolean phoneNumbersDiffer(List one, List two) {
        if (one == null && two != null) {
            return true;
        } else if (one != null && two == null) {
            return true;
        } else if (one.size() != two.size()) {
            return true;
        } else if (one.equals(two)) {
            return false;
        }

        for (int index = 0, size = one.size(); index < size; index++) {
            String oNum = (String) one.get(index);
            oNum = (oNum.length() > 11) ? Util.normalizeNumber(oNum) : oNum;

            String tNum = (String) two.get(index);
            tNum = (tNum.length() > 11) ? Util.normalizeNumber(tNum) : tNum;
            if (!oNum.equals(tNum)) {
                return true;
            }

        }

        return false;

    }

    /**
     * Counts unread inbox messages whose thread string equals the given thread id.
     */
    private int countUnread(String thread) {
        int ret = 0;
        synchronized (typeOneMessages) {
            for (Iterator i = typeOneMessages.iterator(); i.hasNext();) {
                ChatMessage ms = (ChatMessage) i.next();
                String t = ms.getThread();
                if (ms.getReadState() == 0 && t != null && t.equals(thread)) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * Only messages dated after the last statistics upload are counted. Received and sent messages
     * are split by whether the address is a known contact; drafts and other types are ignored.
     */
    private void recordTodayMsgCount(RawMessage g) {
        if (KxStatisticsLog.isUploadedAfter(g.date)) {
            ContactService csi = ContactService.getInstance();
            boolean isContact = csi.hasContact(g.address);

            KxLog.logVerbose(TAG, "handleTodayMsgCount" + g.toMessage() + isContact);

            switch (g.type) {
                case 1:
                    if (isContact) {
                        KxStatisticsLog.increment("rcvconmsgct");
                    } else {
                        KxStatisticsLog.increment("rcvstramsgct");
                    }
                    break;
                case 2:
                case 4:
                case 5:
                    if (isContact) {
                        KxStatisticsLog.increment("sdconmsgct");
                    } else {
                        KxStatisticsLog.increment("sdstramsgct");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onConversationLoaded(RawConversation c) {
        // A hit is removed from the snapshot, leaving only vanished entries there; a miss means
        // the entry is new or changed.
        if (!oldConversations.remove(c)) {
            newConversations.add(c);
        }
    }

    @Override
    protected void onMessageLoaded(RawMessage m) {
        if (!oldMessages.remove(m)) {
            newMessages.add(m);
        }

    }

    /**
     * An entry that is both new and removed with the same id is turned into an update pair, so a
     * changed conversation is not deleted and re-added.
     */
    protected void applyConversationChanges() {
        removedConversations = oldConversations;
        if (removedConversations.size() + newConversations.size() > 0) {
            changeFlags.changed = true;
        }

        // 抽取新旧线程信息变化的线程
        for (Iterator i = newConversations.iterator(); i.hasNext();) {
            RawConversation g = (RawConversation) i.next();

            RawConversation old = null;
            for (Iterator r = removedConversations.iterator(); r.hasNext();) {
                RawConversation rg = (RawConversation) r.next();

                if (g.id == rg.id) {
                    old = rg;
                    break;
                }
            }

            if (old != null) {
                removedConversations.remove(old);
                updatedConversations.add(new RawConversation[]{old, g});
            }
        }

        // Runs after the pairing loop, since removing items from newConversations while iterating
        // it would throw.
        for (Iterator i = updatedConversations.iterator(); i.hasNext();) {
            RawConversation[] pair = (RawConversation[]) i.next();
            newConversations.remove(pair[1]);
        }

        KxLog.logVerbose(TAG, "conv remove: ");
        for (Iterator i = removedConversations.iterator(); i.hasNext();) {
            RawConversation f = (RawConversation) i.next();

            KxLog.logVerbose(TAG, "    " + f);

            Chat2 chat = removeConversationInternal(f);
            KxLog.logVerbose(TAG, "remove " + chat);

            if (chat == null) {
                KxLog.logVerbose(TAG, "WARN: removeConversationInternal return null");
            } else {
                if (chat instanceof SysConversation) {
                    ((SysConversation) chat).unbindIfBound();
                }
            }
        }

        KxLog.logVerbose(TAG, "conv add: ");
        for (Iterator i = newConversations.iterator(); i.hasNext();) {
            RawConversation f = (RawConversation) i.next();

            KxLog.logVerbose(TAG, "    " + f);

            SysConversation conv = addConversationInternal(f);

            // 计算新加入的短信线程未读信息count
            if (conv != null && conv.getUnreadCount() == -1) {
                unreadCountUnavailable = true;
                int unreadCount = countUnread(String.valueOf(conv.getId()));
                conv.setUnreadCount(unreadCount);
                KxLog.logVerbose(TAG, "calculate unread count " + unreadCount);
                if (messageModule.unreadCounts == null) {
                    messageModule.unreadCounts = new Hashtable();
                }

                String number = (String) conv.getNumbers().get(0);
                messageModule.unreadCounts.put(number, unreadCount);
            }

            if (conv == null) {
                KxLog.logVerbose(TAG, "WARN: addConversationInternal return null");
            }
        }

        KxLog.logVerbose(TAG, "conv update: ");
        for (Iterator i = updatedConversations.iterator(); i.hasNext();) {
            RawConversation[] pair = (RawConversation[]) i.next();

            Chat2 chat = updateConversation(pair);

            KxLog.logVerbose(TAG, "    from " + pair[0].toString());
            KxLog.logVerbose(TAG, "    to " + pair[1].toString());
            KxLog.logVerbose(TAG, "    conv updated " + chat);

        }

        // conversation增加与减少时,都需要回调
        if (newConversations.size() > 0 || removedConversations.size() > 0) {
            changeFlags.changed = true;
            changeFlags.allChanged = true;
        }
    }

    /**
     * Same pairing as for conversations. A message counts as updated only when id, version,
     * address (none on either side, as an MMS row has none) and thread name all match; if id and
     * version match but the rest differs, the search stops without pairing, and the old and new
     * copies are handled as a removal plus an addition.
     */
    protected void applyMessageChanges() {
        // 直接复制替换,并把在老List而不在新List中的项一下取出来(就相当于移除了),剩余部分就是被删减的项,不用遍历老List了
        removedMessages = oldMessages;

        if (removedMessages.size() + newMessages.size() > 0) {
            changeFlags.changed = true;
        }

        // 抽取新旧内容有变化的短信
        for (Iterator i = newMessages.iterator(); i.hasNext();) {
            RawMessage g = (RawMessage) i.next();

            RawMessage old = null;
            for (Iterator r = removedMessages.iterator(); r.hasNext();) {
                RawMessage rg = (RawMessage) r.next();

                if (g.id.equals(rg.id) && g.msgType == rg.msgType) {
                    if (g.address == null ? rg.address == null
                            : g.address.equals(rg.address)) {
                        if (g.threadName != null && rg.threadName != null
                                && g.threadName.equals(rg.threadName)) {
                            old = rg;
                        }
                    }
                    break;
                }
            }

            if (old != null) {
                removedMessages.remove(old);
                updatedMessages.add(new RawMessage[]{old, g});
            }
        }

        BoxChangeCallback cc = changeFlags;

        for (Iterator i = updatedMessages.iterator(); i.hasNext();) {
            RawMessage[] pair = (RawMessage[]) i.next();
            newMessages.remove(pair[1]);
        }

        KxLog.logVerbose(TAG, "msg remove: ");
        for (Iterator i = removedMessages.iterator(); i.hasNext();) {
            RawMessage g = (RawMessage) i.next();
            KxLog.logVerbose(TAG, "    " + g.toString());
            ChatMessage prev = deleteMessageInternal(g);
            if (prev != null) {
                cc.setType(prev.getType());
                // 减少未读数
                if (prev.getReadState() == 0
                        && unreadCountUnavailable) {
                    String thread = prev.getThread();
                    if (thread != null) {
                        messageModule.decreaseUnreadCount(Long.parseLong(thread));
                    }
                }
            }

            if (prev == null) {
                KxLog.logVerbose(TAG, "WARN: deleteMessageInternal return null");
            }
        }

        KxLog.logVerbose(TAG, "msg add: ");

        List adds = new LinkedList();

        for (Iterator i = newMessages.iterator(); i.hasNext();) {
            RawMessage g = (RawMessage) i.next();
            KxLog.logVerbose(TAG, "    " + g.toString());
            ChatMessage sm = addMessageInternal(g);
            if (sm != null) {

                cc.setType(sm.getType());
                // 增加新的未读数
                if (sm.getReadState() == 0
                        && unreadCountUnavailable
                        && sm.getVersion() != 3) {
                    String thread = sm.getThread();
                    if (thread != null) {
                        messageModule.increaseUnreadCount(Long.parseLong(thread));
                    }
                }

                adds.add(sm);
            } else {
                KxLog.logVerbose(TAG, "WARN: addMessageInternal return null for " + g);
            }

            // 统计:今天收发的短信数
            recordTodayMsgCount(g);
        }

        addedMessages = adds;

        KxLog.logVerbose(TAG, "msg update: ");
        for (Iterator i = updatedMessages.iterator(); i.hasNext();) {
            RawMessage[] pair = (RawMessage[]) i.next();

            KxLog.logVerbose(TAG, "    from " + pair[0].toString());
            KxLog.logVerbose(TAG, "    to " + pair[1].toString());

            cc.setType(pair[0].type);
            cc.setType(pair[1].type);

            Object[] flag = new Object[1];
            ChatMessage sm = updateMessage(pair, flag);
            // The message was recreated as new, so it is also announced as a new SMS.
            if (flag[0] != null) {
                addedMessages.add(sm);
            }

            // 修改已读信息
            if (pair[0].read == 0 && pair[1].read == 1 && sm != null) {
                String thread = sm.getThread();
                messageModule.decreaseUnreadCount(Long.parseLong(thread));
            }

            if (sm == null) {
                KxLog.logVerbose(TAG, "WARN: updateMessageInternal return null");
            }
        }

    }

    @Override
    protected void onConversationsUpdated() {
        applyConversationChanges();
    }

    @Override
    protected void onLoadFinished() {
        applyMessageChanges();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Collections go back to the module only on success; on failure the module keeps the
        // objects it had, which this task may already have modified.
        if (loadingComplete) {
            messageModule.allMessages = messages;
            messageModule.pendingMessages = messageSet;
            messageModule.inbox = typeOneMessages;
            messageModule.outbox = typeTwoMessages;
            messageModule.draftBox = typeThreeMessages;
        }

        // 设置返回值
        this.result = changeFlags;
        super.onPostExecute(result);

        if (loadingComplete) {
            // Notifications are sent after the base post-execute has delivered the change flags.
            for (Iterator i = addedMessages.iterator(); i.hasNext();) {
                ChatMessage s = (ChatMessage) i.next();
                MessageService.getInstance().notifyNewSmsMessage(s);
            }
        }
    }
}
