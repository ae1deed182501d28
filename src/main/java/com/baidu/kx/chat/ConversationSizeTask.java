package com.baidu.kx.chat;

/**
 * Fetches a conversation's size from the holder off the UI thread.
 */
class ConversationSizeTask
  extends ServiceAsyncTask
{
  final Chat2 conversation;

  ConversationSizeTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, Chat2 paramChat2)
  {
    super(paramMessageManager, paramAsyncListener);
    this.conversation = paramChat2;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return this.manager.service.getConversationHolder().getConversationSize(this.conversation);
    // Null here means no service was bound, not an empty conversation.
    return null;
  }
}
