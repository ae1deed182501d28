package com.baidu.kx.chat;

/**
 * Like the plain removal task, but passes an index along with the message to the holder's
 * positional removal.
 */
class BooleanIndexedMessageTask
  extends ServiceAsyncTask
{
  final int index;
  final KxMessage message;

  BooleanIndexedMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, KxMessage paramKxMessage, int paramInt)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramKxMessage;
    this.index = paramInt;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return Boolean.valueOf(this.manager.service.getConversationHolder().removeMessageAt(this.message, this.index));
    // A null result means no service was bound; callers must tell it apart from a false removal.
    return null;
  }
}
