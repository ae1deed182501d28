package com.baidu.kx.service.message;

import android.database.Cursor;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.sim.util.KxLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads conversations and messages from cursors, indexes messages by raw type and optionally
 * counts unread ones per address, then hands every collection to the module once finished.
 */
class MessageInitTask extends MessageLoadingTask {

  private static final String TAG = "MessageInitTask";

  protected Map unreadCounts;

  List messages = new LinkedList();

  List textMessages = new LinkedList();

  List mediaMessages = new LinkedList();

  List systemMessages = new LinkedList();

  HashSet conversationSet;

  HashSet messageSet;

  public MessageInitTask(SysMessageModule module) {
    super(module);
  }

  @Override
  protected void onBeforeLoad() {
    loadingComplete = true;
    super.onBeforeLoad();
  }

  @Override
  protected void onConversationCursor(Cursor cursor) {
    // Both sets and the map are sized at twice the row count so filling them from this cursor does
    // not force a rehash.
    int count = cursor.getCount();
    // pre allocate 2x items

    if (conversationSet == null)
      conversationSet = new HashSet(2 * count);

    // The map and list are recreated on every query, but conversationSet is kept if it already
    // exists.
    conversationsById = new Hashtable(2 * count);
    conversations = new LinkedList();

  }

  @Override
  protected void onConversationLoaded(RawConversation raw) {
    SysConversation sc = raw.toSysConversation();
    fillRecipientsFrom(sc, raw);

    // A conversation with no numbers is only logged; it never reaches the map, the list or
    // conversationSet, so its messages cannot find it later.
    if (sc.getNumbers().size() == 0) {
      KxLog.logVerbose(TAG, "WARN: regardless of no number conversation... " + raw);
    } else {
      sc.setSummary(decodeText(raw.messageText, raw.updateTime));
      // put conversation to cache
      conversationsById.put(sc.getId(), sc);
      conversations.add(sc);
      // put complected conversation into set
      conversationSet.add(raw);
    }
  }

  @Override
  protected void onMessageLoaded(RawMessage raw) {
    ChatMessage msg = raw.toMessage();
    String addr = msg.getAddress();

    Chat2 conv;

    if (msg.getThread() != null) {
      conv = getConversationById(msg.getThread());
    } else {
      // lookup conversation phase 1: lookup in cache by phone number

      KxLog.logVerbose(TAG, "thread id is null. try to get by phonenum: " + addr);
      // With no thread id, the message is matched to a conversation by address, and the thread id
      // is filled in from that conversation.
      conv = findConversationByAddress(addr);
      KxLog.logVerbose(TAG, "thread: " + conv);
      if (null != conv) {
        msg.setThread(String.valueOf(conv.getId()));
      }
    }

    // non numeric number missed: take the address from the conversation
    if (addr == null && conv != null) {
      List<String> nums = conv.getNumbers();
      if (nums != null && nums.size() > 0) {
        msg.setAddress(nums.get(0));
      }
    }

    // collect into list
    if (conv != null) {
      List<ChatMessage> list = conv.getMessages();

      // The conversation's message list is locked before adding, since it may also be used from
      // other threads.
      synchronized (list) {
        list.add(msg);
      }
    }

    // build index
    switch (raw.type) {
    case 1:
      textMessages.add(msg);
      break;
    case 2:
    case 4:
    case 5:
      mediaMessages.add(msg);
      break;
    case 3:
      systemMessages.add(msg);
      break;
    default:
      KxLog.logVerbose(TAG, "unhandled msg type " + raw.type + " detail: " + raw);
    }

    // unreadCounts exists only when unreadCountUnavailable was set before onConversationsUpdated
    // ran; messages without an address are not counted.
    if (unreadCountUnavailable && msg.getReadState() == 0) {
      String address = msg.getAddress();
      if (address != null) {
        Integer unreadCount = (Integer) unreadCounts.get(address);
        if (unreadCount == null) {
          unreadCount = new Integer(1);
        } else {
          unreadCount = Integer.valueOf(unreadCount.intValue() + 1);
        }

        unreadCounts.put(address, unreadCount);
      }
    }

    messages.add(msg);

    // messageSet is created in onMessageCursor, which must run before the first message is
    // handled.
    messageSet.add(raw);
  }

  /**
   * Each thread's messages newest first, as getLastMessage and removeMessage read them: the MMS,
   * loaded after the texts, go in among them by date.
   */
  @Override
  protected void onLoadFinished() {
    for (Iterator it = conversations.iterator(); it.hasNext();) {
      List list = ((Chat2) it.next()).getMessages();
      synchronized (list) {
        Collections.sort(list, new MessageTimeComparator(true));
      }
    }
  }

  @Override
  protected void onMessageCursor(Cursor cursor) {
    if (messageSet == null)
      messageSet = new HashSet(2 * cursor.getCount());
  }

  @Override
  protected Object buildResult() {
    if (unreadCountUnavailable) {
      Iterator itr = conversations.iterator();

      while (itr.hasNext()) {

        Chat2 conv = (Chat2) itr.next();
        // Each conversation in the list holds at least one number, because onConversationLoaded adds
        // only those, so get(0) has an element.
        String address = (String) conv.getNumbers().get(0);

        Integer unreadCount = (Integer) unreadCounts.get(address);
        if (unreadCount != null) {
          conv.setUnreadCount(unreadCount.intValue());
        } else {
          conv.setUnreadCount(0);
        }
        // The read count is a flag: 1 when nothing is unread, 0 otherwise.
        conv.setReadCount(conv.getUnreadCount() == 0 ? 1 : 0);
      }
    }
    return null;
  }

  @Override
  protected void onConversationsUpdated() {
    // 是否需要更新未读数量
    KxLog.logVerbose(TAG, "mNeedUnreadMap = " + unreadCountUnavailable);
    if (unreadCountUnavailable) {
      unreadCounts = new Hashtable();
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    // unreadCounts stays null here when unread counting was off.
    messageModule.unreadCounts = unreadCounts;
    messageModule.allMessages = messages;
    messageModule.pendingMessages = messageSet;
    messageModule.inbox = textMessages;
    messageModule.outbox = mediaMessages;
    messageModule.draftBox = systemMessages;
    messageModule.retrySet = conversationSet;
    messageModule.conversations = conversations;
    super.onPostExecute(result);
  }

}
