package com.baidu.kx.chat;

import android.content.Context;

import com.baidu.kx.controls.Recorder;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.ShortMessageChangedListener;
import com.baidu.kx.service.message.MessageService;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton that forwards calls to the bound message service; most calls do nothing
 * or return a default when no service is bound.
 */
public class MessageManager
  implements NewShortMessageListener, ContactChangedListener, ShortMessageChangedListener
{
  private static final String TAG = "MessageManager";
  private static MessageManager instance;
  MessageService service;
  private MessageManager.MessageListListener target;

  /**
   * Registers with the contact manager once, when the singleton is first built.
   */
  private MessageManager()
  {
    ContactManager.getInstance().addListener(this);
  }

  public static MessageManager getInstance()
  {
    // Lazy creation without synchronization, so it is only safe on a single thread.
    if (instance == null)
      instance = new MessageManager();
    return instance;
  }

  /**
   * Stores a message and tells the lists.
   */
  public int addMessage(ChatMessage paramChatMessage)
  {
    if (this.service != null)
      return this.service.getConversationHolder().saveMessage(paramChatMessage, true);
    return 0;
  }

  /**
   * Builds one outgoing SMS per phone number, all sharing one thread id, and sends them
   * asynchronously; returns the built list right away.
   */
  public List buildSmsMessages(Context context, List list, String content, int dataId, MessageManager.AsyncListener listener)
  {
    // Null or empty input returns null, and nothing is inserted or sent.
    if ((list == null) || (list.size() == 0))
      return null;
    // Thread id is -1 when no service is bound, and every message then gets thread "-1".
    long threadId = getInstance().getThreadIdByNumbers(list);
    ArrayList localArrayList = new ArrayList();
    // Each message gets its own time: the pending send and its reports are keyed by it.
    long time = System.currentTimeMillis();
    Iterator localIterator = list.iterator();
    while (localIterator.hasNext())
    {
      String phoneNumber = (String)localIterator.next();
      // Each body is formatted separately with that recipient's nickname.
      String body = Util.formatContent(context, content, ContactManager.getInstance().getNickNameByPhone(phoneNumber));
      ChatMessage chatMessage = SmsMessage2.createOutgoing(phoneNumber, new Date(time++), body);
      chatMessage.setThread(String.valueOf(threadId));
      // -1000 is the default data id in ChatMessage; with it the messages keep data id 0 from
      // createOutgoing.
      if (dataId != -1000)
        chatMessage.setDataId(DeviceUtil.creator().getSmsData(dataId));
      localArrayList.add(chatMessage);
    }
    new SendSmsListTask(this, listener, threadId, localArrayList).execute(new Object[0]);
    return localArrayList;
  }

  /**
   * Deletes these conversations with their messages; returns how many were deleted.
   */
  public int deleteConversations(List paramList)
  {
    if (this.service != null)
      return this.service.getConversationHolder().deleteConversations(paramList);
    return 0;
  }

  public int deleteMessages(List paramList)
  {
    if (this.service != null)
      return this.service.getConversationHolder().deleteMessages(paramList);
    return 0;
  }

  /**
   * Sets the service state that getSendMode returns.
   */
  public void setSendMode(int paramInt)
  {
    if (this.service != null)
      this.service.setState(paramInt);
  }

  /**
   * Deletes a message; the listener gets the number of messages deleted.
   */
  public void deleteMessage(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new DeleteMessageTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  /**
   * Puts the recorder in state 6 (waiting for a voice message), then fetches the message's file;
   * MessageService plays a voice message once its download finishes.
   */
  public void playAudio(ChatMessage paramChatMessage)
  {
    Recorder.getInstance().changeState(6);
    downloadFile(paramChatMessage);
  }

  /**
   * Ends the chat opened by findConversationByAddress(es).
   */
  public void releaseConversation(Chat2 paramChat2)
  {
    if (this.service != null)
      this.service.endChat(paramChat2);
  }

  public Chat2 findConversationByAddress(String paramString)
  {
    if (this.service == null)
    {
      KxLog.logVerbose("MessageManager", "service is null");
      return null;
    }
    return this.service.beginChat(paramString);
  }

  public Chat2 findConversationByAddresses(List paramList)
  {
    if (this.service == null)
    {
      KxLog.logVerbose("MessageManager", "service is null");
      return null;
    }
    return this.service.beginGroupChat(paramList);
  }

  public Chat2 findConversationById(int paramInt, long paramLong)
  {
    if (this.service == null)
      return null;
    return this.service.getConversationHolder().findConversation(paramInt, paramLong);
  }

  public ChatMessage findMessage(Chat2 paramChat2, String paramString)
  {
    if (this.service != null)
      return this.service.getConversationHolder().findMessage(paramChat2, paramString);
    return null;
  }

  /**
   * The listener gets the conversation's messages, oldest first.
   */
  public void loadConversationMessages(Chat2 paramChat2, MessageManager.AsyncListener paramAsyncListener)
  {
    new ConversationMessagesTask(this, paramAsyncListener, paramChat2).execute(new Object[0]);
  }

  public List getConversations()
  {
    if (this.service == null)
      return null;
    return this.service.getConversationHolder().getConversations();
  }

  /**
   * Marks the message read and stops the ringtone; the listener gets the number of stored
   * messages changed.
   */
  public void markMessageRead(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new MarkMessageReadTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  public int getSendMode()
  {
    // Reports mode 2 until a service is bound and finished initializing.
    if ((this.service == null) || (!this.service.isInitCompleted()))
      return 2;
    return this.service.getState();
  }

  public long getThreadIdByNumber(String paramString)
  {
    if (this.service != null)
      return this.service.getConversationHolder().getThreadId(paramString);
    return -1L;
  }

  public void getUnreadCount(Chat2 paramChat2, MessageManager.AsyncListener paramAsyncListener)
  {
    new UnreadCountTask(this, paramAsyncListener, paramChat2).execute(new Object[0]);
  }

  public boolean hasService()
  {
    return this.service != null;
  }

  public void downloadFile(ChatMessage paramChatMessage)
  {
    // Non-file messages are ignored; for file messages it starts the service's file download.
    if (((paramChatMessage instanceof FileMessage)) && (this.service != null))
      this.service.downloadFile((FileMessage)paramChatMessage);
  }

  public boolean isSmsEnabled()
  {
    if (this.service == null)
      return false;
    return this.service.isInitCompleted();
  }

  /**
   * The store's text-message thread for these numbers, made if there is none; -1 without a
   * service.
   */
  public long getThreadIdByNumbers(List paramList)
  {
    if (this.service != null)
      return this.service.getConversationHolder().getThreadId(paramList);
    return -1L;
  }

  /**
   * Each method starts the task that does what its name says: the loads load, the marks mark
   * read, and only the delete methods delete.
   */
  public void markAllRead(MessageManager.AsyncListener paramAsyncListener)
  {
    new MarkAllReadTask(this, paramAsyncListener).execute(new Object[0]);
  }

  /**
   * Marks the conversation read and stops the ringtone, as the conversation is opened.
   */
  public void markConversationRead(Chat2 paramChat2, MessageManager.AsyncListener paramAsyncListener)
  {
    new MarkConversationReadTask(this, paramAsyncListener, paramChat2).execute(new Object[0]);
  }

  /**
   * The listener gets the conversation list: with true those with people in the contacts, with
   * false those with strangers.
   */
  public void loadAllMessages(boolean paramBoolean, MessageManager.AsyncListener paramAsyncListener)
  {
    new LoadChatsTask(this, paramAsyncListener, paramBoolean).execute(new Object[0]);
  }

  /**
   * Sends a sent or failed message again; the listener gets 1 when it went out, -2 when there is
   * nothing to send again, else a failure.
   */
  public void resendMessage(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new ResendMessageTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  /**
   * Keeps a copy among the saved messages; the listener gets 1 when saved, -2 when saved already,
   * else a failure.
   */
  public void copyMessage(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new CopyMessageTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  /**
   * The listener gets the messages of a box (1 received, 2 sent, 3 drafts, 4 saved), of people in
   * the contacts (true) or of strangers (false).
   */
  public void loadMessages(int paramInt, boolean paramBoolean, MessageManager.AsyncListener paramAsyncListener)
  {
    new LoadMessagesTask(this, paramAsyncListener, paramInt, paramBoolean).execute(new Object[0]);
  }

  public void markConversation(Chat2 paramChat2, boolean paramBoolean)
  {
    if (this.service != null)
      this.service.setChatAdapterActive(paramChat2, paramBoolean);
  }

  @Override
  public void onContactsChanged(Set paramSet1, Set paramSet2, Set paramSet3)
  {
    if (this.service != null)
      this.service.startCleanup(paramSet1, paramSet2, paramSet3);
  }

  @Override
  public void onNewMessage(String paramString, ChatMessage paramChatMessage)
  {
    KxLog.logVerbose("MessageManager", "onNewMessage");
  }

  @Override
  public void onShortMessageChanged(BoxChangeCallback paramBoxChangeCallback)
  {
    // Without a registered list listener, change events are dropped.
    if (this.target != null)
    {
      BoxChangeCallback localBoxChangeCallback = paramBoxChangeCallback;
      if (paramBoxChangeCallback == null)
      {
        KxLog.logVerbose("MessageManager", "onMessageChanged recieves null flag");
        // A null flag is widened to all six flags true, so the listener treats everything as
        // changed.
        localBoxChangeCallback = new BoxChangeCallback(true, true, true, true, true, true);
      }
      this.target.onMessagesChanged(localBoxChangeCallback);
    }
  }

  @Override
  public void onSyncEnd()
  {
  }

  @Override
  public void onSyncStart()
  {
  }

  public ChatMessage queryMessage(int paramInt1, int paramInt2, String paramString)
  {
    if (this.service != null)
      return this.service.getConversationHolder().queryMessage(paramInt1, paramInt2, paramString);
    return null;
  }

  public void removeMessage(KxMessage paramKxMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new BooleanMessageTask(this, paramAsyncListener, paramKxMessage).execute(new Object[0]);
  }

  /**
   * Sets and stores the message's status.
   */
  public void setMessageStatus(KxMessage paramKxMessage, int paramInt, MessageManager.AsyncListener paramAsyncListener)
  {
    new BooleanIndexedMessageTask(this, paramAsyncListener, paramKxMessage, paramInt).execute(new Object[0]);
  }

  /**
   * Puts a new draft in place of the old one, in the thread of the conversation's numbers.
   */
  public void updateDraft(Chat2 paramChat2, ChatMessage paramChatMessage1, ChatMessage paramChatMessage2, MessageManager.AsyncListener paramAsyncListener)
  {
    new UpdateDraftTask(this, paramAsyncListener, paramChat2, paramChatMessage1, paramChatMessage2).execute(new Object[0]);
  }

  public void saveMessage(ChatMessage paramChatMessage, boolean paramBoolean, MessageManager.AsyncListener paramAsyncListener)
  {
    new SaveMessageTask(this, paramAsyncListener, paramChatMessage, paramBoolean).execute(new Object[0]);
  }

  public void saveMessage(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    saveMessage(paramChatMessage, true, paramAsyncListener);
  }

  public void saveMessageSilently(ChatMessage paramChatMessage)
  {
    if (this.service != null)
      this.service.getConversationHolder().saveMessage(paramChatMessage, false);
  }

  public void sendKxMessage(Chat2 paramChat2, ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    // Only Conversation instances are sent; anything else is logged and the listener is never
    // called.
    if ((paramChat2 instanceof Conversation))
    {
      new SendKxMessageTask(this, paramAsyncListener, paramChat2, paramChatMessage).execute(new Object[0]);
      return;
    }
    KxLog.logVerbose("MessageManager", "sendKxMessage ERROR: not KxConversation: " + paramChat2);
  }

  public void sendMessage(Chat2 paramChat2, ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    // KX messages in a Conversation take priority; other SMS messages go through the send task.
    if (((paramChat2 instanceof Conversation)) && ((paramChatMessage instanceof KxMessage)))
    {
      sendKxMessage(paramChat2, paramChatMessage, paramAsyncListener);
      return;
    }
    if ((paramChatMessage instanceof SmsMessage2))
    {
      sendSmsMessage(paramChatMessage, paramAsyncListener);
      return;
    }
    KxLog.logVerbose("MessageManager", "sendMessage failed: conv " + paramChat2);
    KxLog.logVerbose("MessageManager", "    msg " + paramChatMessage);
  }

  public void sendMessageAsync(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new SendMessageTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  /**
   * Stores and sends a new text message; the listener gets the message, with its thread id.
   */
  public void sendSmsMessage(ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new SendSmsTask(this, paramAsyncListener, paramChatMessage).execute(new Object[0]);
  }

  public void sendVCardAgree(Chat2 paramChat2, String paramString1, String paramString2)
  {
    KxLog.logVerbose("MessageManager", "sendKxVCardAgreeMessage.frid:" + paramString1 + ",phone:" + paramString2);
    sendKxMessage(paramChat2, MessageFactory.createContactCard(paramString1, paramString2), null);
  }

  public void sendVCardInquire(Chat2 paramChat2, String paramString)
  {
    KxLog.logVerbose("MessageManager", "sendKxVCardInquireMessage.frid:" + paramString);
    sendKxMessage(paramChat2, MessageFactory.createNoticeCard(paramString), null);
  }

  public void addMessageListListener(MessageManager.MessageListListener paramMessageListListener)
  {
    this.target = paramMessageListListener;
  }

  public void setOpen(Chat2 paramChat2)
  {
    if (this.service == null)
      KxLog.logVerbose("MessageManager", "service is null");
    else
      this.service.setOpenChat(paramChat2);
  }

  /**
   * Registers this manager on a new service; passing null unregisters from the old one first.
   */
  public void setService(MessageService paramMessageService)
  {
    if (paramMessageService != null)
    {
      paramMessageService.setNewShortMessageListener((NewShortMessageListener)this);
      paramMessageService.setMessageChangedListener((ShortMessageChangedListener)this);
    }
    else
    {
      // A null argument while no service is bound throws NullPointerException.
      this.service.clearSmsReceiver();
      this.service.setMessageChangedListener((ShortMessageChangedListener)null);
    }
    // The field is set last, so a replaced service is never unregistered.
    this.service = paramMessageService;
  }

  public void updateMessage(Chat2 paramChat2, ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new UpdateMessageTask(this, paramAsyncListener, paramChat2, paramChatMessage).execute(new Object[0]);
  }

  /**
   * Sends a message of an open conversation again (a kx file by a new upload); the listener gets
   * whether it went out.
   */
  public void resendMessage(Chat2 paramChat2, ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new SendKxMessageCheckTask(this, paramAsyncListener, paramChat2, paramChatMessage).execute(new Object[0]);
  }

  /**
   * Sends a text message in a text-message thread, storing the thread first if it is new.
   */
  public void sendSysMessage(SysConversation paramSysConversation, ChatMessage paramChatMessage, MessageManager.AsyncListener paramAsyncListener)
  {
    new SendSysMessageTask(this, paramAsyncListener, paramSysConversation, paramChatMessage).execute(new Object[0]);
  }

    /**
     * Single callback for task results; null means no service, cancellation, or a task that returns
     * nothing.
     */
    public abstract interface AsyncListener
    {
      public abstract void onResult(Object paramObject);
    }

    /**
     * Receives box change notifications, never with a null callback.
     */
    public abstract interface MessageListListener
    {
      public abstract void onMessagesChanged(BoxChangeCallback paramBoxChangeCallback);
    }
}
