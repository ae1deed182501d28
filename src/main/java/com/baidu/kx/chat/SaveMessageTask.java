/*
 * Stores a chat message through the conversation holder on a background thread. The listener gets
 * the holder's int result, or null without a service. The flag goes to saveMessage unchanged;
 * MessageManager's saveMessageSilently passes false.
 */
package com.baidu.kx.chat;

class SaveMessageTask
  extends ServiceAsyncTask
{
  final boolean flag;
  final ChatMessage message;

  SaveMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, ChatMessage paramChatMessage, boolean paramBoolean)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramChatMessage;
    this.flag = paramBoolean;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return Integer.valueOf(this.manager.service.getConversationHolder().saveMessage(this.message, this.flag));
    return null;
  }
}
