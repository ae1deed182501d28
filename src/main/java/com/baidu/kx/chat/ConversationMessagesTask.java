/*
 * Background task that asks the bound service's conversation holder for one conversation's
 * messages; the manager and listener are handed to ServiceAsyncTask.
 */
package com.baidu.kx.chat;

/**
 * Loads a conversation's messages, oldest first, from the holder off the UI thread.
 */
class ConversationMessagesTask
  extends ServiceAsyncTask
{
  final Chat2 conversation;

  ConversationMessagesTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, Chat2 paramChat2)
  {
    super(paramMessageManager, paramAsyncListener);
    this.conversation = paramChat2;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    // Both the service and the conversation are checked, so a missing conversation returns null
    // without touching the holder.
    if ((this.manager.service != null) && (this.conversation != null))
      return this.manager.service.getConversationHolder().getMessages(this.conversation);
    // Null here means no service was bound or no conversation found, not an empty conversation.
    return null;
  }
}
