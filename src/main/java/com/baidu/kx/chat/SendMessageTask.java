/*
 * Sends a chat message through the conversation holder on a background thread. The listener gets
 * the holder's result, or null when no service is bound.
 */
package com.baidu.kx.chat;

class SendMessageTask
  extends ServiceAsyncTask
{
  final ChatMessage message;

  SendMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, ChatMessage paramChatMessage)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramChatMessage;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return this.manager.service.getConversationHolder().sendMessage(this.message);
    return null;
  }
}
