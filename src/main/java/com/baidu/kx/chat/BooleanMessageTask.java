/*
 * Removes a kx message from the conversation store on a background thread. The listener gets true
 * when the store's removeMessage returns a positive count, false otherwise, and null when no
 * service is bound.
 */
package com.baidu.kx.chat;

class BooleanMessageTask
  extends ServiceAsyncTask
{
  final KxMessage message;

  BooleanMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, KxMessage paramKxMessage)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramKxMessage;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return Boolean.valueOf(this.manager.service.getConversationHolder().removeMessage(this.message, true) > 0);
    return null;
  }
}
