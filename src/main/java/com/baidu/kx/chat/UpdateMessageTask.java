/*
 * Updates one message of a conversation through the conversation holder on a background thread.
 * The listener always gets null, whether the update ran or no service was bound, so the callback
 * only tells it that the task finished.
 */
package com.baidu.kx.chat;

class UpdateMessageTask
  extends ServiceAsyncTask
{
  final Chat2 conversation;
  final ChatMessage message;

  UpdateMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, Chat2 paramChat2, ChatMessage paramChatMessage)
  {
    super(paramMessageManager, paramAsyncListener);
    this.conversation = paramChat2;
    this.message = paramChatMessage;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      this.manager.service.getConversationHolder().updateMessage(this.conversation, this.message);
    return null;
  }
}
