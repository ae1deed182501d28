package com.baidu.kx.chat;

/**
 * Sets and stores a kx message's status off the UI thread and reports whether it was stored.
 */
class BooleanIndexedMessageTask
  extends ServiceAsyncTask
{
  final int status;
  final KxMessage message;

  BooleanIndexedMessageTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, KxMessage paramKxMessage, int paramInt)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramKxMessage;
    this.status = paramInt;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    if (this.manager.service != null)
      return Boolean.valueOf(this.manager.service.getConversationHolder().setMessageStatus(this.message, this.status));
    // A null result means no service was bound; callers must tell it apart from a false result.
    return null;
  }
}
