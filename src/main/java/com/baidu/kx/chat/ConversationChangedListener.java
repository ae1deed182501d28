/*
 * Callbacks a conversation uses to tell its one observer about message changes. SysConversation
 * calls onMessageAdded from shouldNotify, onMessageStatusChanged from shouldNotifyAt,
 * onMessageReplaced from notifyChanged, and onMessageListChanged with a null list from
 * notifyNumbersChanged. The boolean results of the first two are passed back as the results of
 * those methods.
 */
package com.baidu.kx.chat;

import java.util.List;

public abstract interface ConversationChangedListener
{
  public abstract boolean onMessageAdded(Chat2 paramChat2, ChatMessage paramChatMessage);

  public abstract void onMessageChanged(Chat2 paramChat2, KxMessage paramKxMessage, SmsMessage2 paramSmsMessage2);

  public abstract void onMessageInserted(Chat2 paramChat2, ChatMessage paramChatMessage, int paramInt);

  public abstract void onMessageListChanged(Chat2 paramChat2, List paramList);

  public abstract void onMessageRemoved(Chat2 paramChat2, ChatMessage paramChatMessage, int paramInt);

  public abstract void onMessageReplaced(Chat2 paramChat2, ChatMessage paramChatMessage1, ChatMessage paramChatMessage2);

  /**
   * The message's status changed; the int is its new status. Returns whether the listener showed
   * the change.
   */
  public abstract boolean onMessageStatusChanged(Chat2 paramChat2, ChatMessage paramChatMessage, int paramInt);

  public abstract void onFlagChanged(Chat2 paramChat2, boolean paramBoolean);
}
