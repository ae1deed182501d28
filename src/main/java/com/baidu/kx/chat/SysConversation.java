/*
 * Keeps one text-message thread's state for the chat screens: its numbers, messages, date, snippet
 * and counts, plus the one listener that is told about changes. Setters and update fill this state
 * from outside. The notify and shouldNotify methods pass events on to the listener, and the
 * shouldNotify methods return false when no listener is set. The lock guards the clearing of the
 * listener against notifyNumbersChanged. When the listener is a Conversation, releaseListener and
 * unbindIfBound also detach this object from it. The kx adapter callbacks are empty and no adapter
 * is kept.
 */
package com.baidu.kx.chat;

import com.baidu.kx.kxservice.KxChatAdapter;
import com.baidu.kx.kxservice.Message;
import com.baidu.kx.people.Contact;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import com.baidu.sim.util.KxLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysConversation
  implements Chat2, Serializable
{
  private static final String TAG = "ConversationThread";
  /**
   * A fixed id keeps the serialized form readable across compatible changes to the class.
   */
  private static final long serialVersionUID = -7914642380270966479L;
  /**
   * The thread's phone numbers; containsAddress and containsContact match them by substring.
   */
  List addresses;
  private boolean alone;
  private boolean active;
  private Date date;
  private long conversationId;
  /**
   * The thread's messages; getLastMessage reads the element at index 0.
   */
  List messages;
  private boolean notify;
  private ConversationChangedListener listener;
  /**
   * Guards the listener in notifyNumbersChanged, releaseListener and removeListener.
   */
  private Object lock;
  /**
   * messageCount, readCount and unreadCount are kept apart from the messages list; only the
   * setters, the add methods and update change them.
   */
  private int messageCount;
  private int readCount;
  private String snippet;
  private int unreadCount;

  public SysConversation()
  {
    this.active = false;
    this.alone = false;
    this.addresses = new ArrayList();
    this.messages = new LinkedList();
    this.lock = new Object();
    this.notify = true;
  }

  /**
   * The caller's list becomes the numbers list itself, not a copy, so later changes to it show
   * here. The message list starts empty and the counts start at zero.
   */
  public SysConversation(long paramLong, Date paramDate, String paramString, List paramList)
  {
    this.active = false;
    this.alone = false;
    this.addresses = new ArrayList();
    this.messages = new LinkedList();
    this.lock = new Object();
    this.notify = true;
    this.conversationId = paramLong;
    this.snippet = paramString;
    this.addresses = paramList;
    this.date = paramDate;
  }

  /**
   * Adds a delta with no bounds check, so a negative delta lowers the count and can take it below
   * zero.
   */
  public void addMessageCount(int paramInt)
  {
    this.messageCount += paramInt;
  }

  public void addUnreadCount(int paramInt)
  {
    this.unreadCount += paramInt;
  }

  /**
   * Matches by substring, so an address of +8613912345678 contains 13912345678 and a number given
   * without its country code still matches. Returns true on the first hit, and false when the
   * thread has no numbers.
   */
  public boolean containsAddress(String paramString)
  {
    Iterator localIterator = this.addresses.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return false;
      if (((String)localIterator.next()).contains(paramString))
        return true;
    }
  }

  /**
   * Checks each of the contact's phones against every address with the same substring rule as
   * containsAddress. Returns true on the first match and false when the contact has no phones.
   */
  public boolean containsContact(Contact paramContact)
  {
    List localList = paramContact.getPhones();
    Iterator localIterator1 = localList.iterator();
    while (true)
    {
      if (!localIterator1.hasNext())
        return false;
      String str = (String)localIterator1.next();
      Iterator localIterator2 = this.addresses.iterator();
      while (localIterator2.hasNext())
        if (((String)localIterator2.next()).contains(str))
          return true;
    }
  }

  @Override
  public Date getDate()
  {
    return this.date;
  }

  @Override
  public long getId()
  {
    return this.conversationId;
  }

  @Override
  public ChatMessage getLastMessage()
  {
    // Returns the element at index 0, or a fresh placeholder instead of null when the list is
    // empty, so callers can read its fields without a null check.
    if (this.messages.size() > 0)
      return (ChatMessage)this.messages.get(0);
    return SmsMessage2.createEmpty();
  }

  @Override
  public List getMessages()
  {
    // Hands out the live list, so changes the caller makes also change this thread.
    return this.messages;
  }

  @Override
  public List getNumbers()
  {
    return this.addresses;
  }

  @Override
  public int getCount()
  {
    return this.messageCount;
  }

  @Override
  public int getReadState()
  {
    // Returns readCount, the value setReadCount stores.
    return this.readCount;
  }

  @Override
  public int getUnreadCount()
  {
    return this.unreadCount;
  }

  @Override
  public String getSummary()
  {
    return this.snippet;
  }

  @Override
  public boolean isGroup()
  {
    // Returns the flag that setTyping writes.
    return this.alone;
  }

  @Override
  public boolean isOpen()
  {
    return this.active;
  }

  @Override
  public void notifyChanged(ChatMessage paramChatMessage1, ChatMessage paramChatMessage2)
  {
    if (this.listener != null)
      this.listener.onMessageReplaced(this, paramChatMessage1, paramChatMessage2);
  }

  @Override
  public void notifyNumbersChanged()
  {
    if (this.listener != null)
      synchronized (this.lock)
      {
        // The null check is repeated under the lock so that a releaseListener or removeListener
        // running between the two checks cannot leave a null listener to be called.
        if (this.listener != null)
          this.listener.onMessageListChanged(this, null);
      }
  }

  @Override
  public void onMessage(KxChatAdapter paramKxChatAdapter, Message paramMessage)
  {
    // Only logs; a message from an adapter is not stored in this thread.
    KxLog.logVerbose("ConversationThread", "processMessage:" + paramMessage.getBody());
  }

  /**
   * Unlike removeListener, this first tells a Conversation listener to drop its link to this
   * thread, so that neither object keeps the other; the loop returns on its first pass.
   */
  public void releaseListener()
  {
    while (true)
    {
      synchronized (this.lock)
      {
        if ((this.listener instanceof Conversation))
          ((Conversation)this.listener).setSysConversation((SysConversation)null);
        this.listener = null;
        return;
      }
    }
  }

  @Override
  public void removeListener()
  {
    while (true)
    {
      synchronized (this.lock)
      {
        this.listener = null;
        return;
      }
    }
  }

  /**
   * No adapter is kept: getAdapter returns null and the adapter callbacks below do nothing.
   */
  @Override
  public void setAdapter(KxChatAdapter paramKxChatAdapter)
  {
  }

  @Override
  public void setCount(int count)
  {
    this.messageCount = count;
  }

  @Override
  public void setDate(Date paramDate)
  {
    this.date = paramDate;
  }

  @Override
  public void setId(long id)
  {
    this.conversationId = id;
  }

  @Override
  public void setMessages(List paramList)
  {
    this.messages = paramList;
  }

  @Override
  public void setNumbers(List paramList)
  {
    this.addresses = paramList;
  }

  @Override
  public void setOpen(boolean paramBoolean)
  {
    this.active = paramBoolean;
  }

  @Override
  public void setReadCount(int count)
  {
    this.readCount = count;
  }

  @Override
  public void setShowNotification(boolean paramBoolean)
  {
    this.notify = paramBoolean;
  }

  @Override
  public void setSummary(String paramString)
  {
    this.snippet = paramString;
  }

  @Override
  public void setTyping(boolean paramBoolean)
  {
    this.alone = paramBoolean;
  }

  @Override
  public void setUnreadCount(int count)
  {
    this.unreadCount = count;
  }

  /**
   * The address argument is not used. The result is whatever the listener's onMessageAdded
   * returns, or false when no listener is set.
   */
  @Override
  public boolean shouldNotify(String paramString, ChatMessage paramChatMessage)
  {
    if (this.listener != null)
      return this.listener.onMessageAdded(this, paramChatMessage);
    return false;
  }

  @Override
  public boolean shouldNotifyAt(String paramString, ChatMessage paramChatMessage, int paramInt)
  {
    // Passes the int on to onMessageStatusChanged as the new status; returns false when no
    // listener is set.
    if (this.listener != null)
      return this.listener.onMessageStatusChanged(this, paramChatMessage, paramInt);
    return false;
  }

  @Override
  public void onStatusChanged(KxChatAdapter paramKxChatAdapter, KxFileTransferInfo paramKxFileTransferInfo)
  {
  }

  @Override
  public void onComposeStateChanged(KxChatAdapter paramKxChatAdapter, KxComposeState paramKxComposeState)
  {
  }

  @Override
  public void onStateChanged(KxChatAdapter paramKxChatAdapter, boolean paramBoolean)
  {
  }

  @Override
  public void onFileTransferProgress(KxChatAdapter paramKxChatAdapter, String paramString, int paramInt)
  {
  }

  @Override
  public void onMessageStatusChanged(KxChatAdapter paramKxChatAdapter, Message paramMessage, KxMessageState paramKxMessageState)
  {
  }

  @Override
  public boolean isAdmin()
  {
    return false;
  }

  @Override
  public boolean isShowNotification()
  {
    return this.notify;
  }

  @Override
  public KxChatAdapter getAdapter()
  {
    return null;
  }

  @Override
  public String toString()
  {
    // Builds, for example, "id=7, read=2, unread=1, count=3, alone=false, num=111|222|, msg=hi".
    // Each number ends with '|', and the date appears as epoch milliseconds only when it is set.
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("id=").append(this.conversationId);
    localStringBuilder.append(", read=").append(this.readCount);
    localStringBuilder.append(", unread=").append(this.unreadCount);
    localStringBuilder.append(", count=").append(this.messageCount);
    localStringBuilder.append(", alone=").append(this.alone);
    localStringBuilder.append(", num=");
    Iterator localIterator = this.addresses.iterator();
    while (localIterator.hasNext())
      localStringBuilder.append((String)localIterator.next()).append("|");
    if (this.date != null)
      localStringBuilder.append(", date=").append(this.date.getTime());
    localStringBuilder.append(", msg=").append(this.snippet);
    localStringBuilder.append("   ").append(super.toString());
    return localStringBuilder.toString();
  }

  /**
   * Copies the date, the counts, the snippet and the message list reference from a thread with the
   * same id. The numbers, the listener and the open and notification flags stay as they are. An id
   * mismatch or another Chat2 type is logged and changes nothing.
   */
  @Override
  public void update(Chat2 paramChat2)
  {
    if ((paramChat2 instanceof SysConversation))
    {
      SysConversation localConversation = (SysConversation)paramChat2;
      if (this.conversationId != localConversation.conversationId)
      {
        KxLog.logVerbose("ConversationThread", "update ERROR: ID not match " + this.conversationId + "-" + localConversation.conversationId);
        return;
      }
      this.date = localConversation.date;
      this.readCount = localConversation.readCount;
      this.unreadCount = localConversation.unreadCount;
      this.snippet = localConversation.snippet;
      this.messageCount = localConversation.messageCount;
      this.messages = localConversation.messages;
      return;
    }
    KxLog.logVerbose("ConversationThread", "update ERROR: unsupport Chat format: " + String.valueOf(paramChat2.getClass()));
  }

  @Override
  public void setListener(ConversationChangedListener paramConversationChangedListener)
  {
    this.listener = paramConversationChangedListener;
  }

  /**
   * Detaches this thread from a Conversation listener as releaseListener does, but keeps the
   * listener set and does not take the lock; returns whether a Conversation was found.
   */
  public boolean unbindIfBound()
  {
    if ((this.listener instanceof Conversation))
    {
      ((Conversation)this.listener).setSysConversation((SysConversation)null);
      return true;
    }
    return false;
  }
}
