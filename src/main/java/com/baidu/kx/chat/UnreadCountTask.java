/*
 * Counts a conversation's unread messages through the conversation holder on a background thread.
 * The listener gets the count as an Integer, or null when no service is bound.
 */
package com.baidu.kx.chat;

class UnreadCountTask
  extends ServiceAsyncTask
{
  final Chat2 conversation;

  UnreadCountTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, Chat2 paramChat2)
  {
    super(paramMessageManager, paramAsyncListener);
    this.conversation = paramChat2;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return Integer.valueOf(this.manager.service.getConversationHolder().getUnreadCount(this.conversation));
    return null;
  }
}
