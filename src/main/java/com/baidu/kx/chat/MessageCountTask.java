package com.baidu.kx.chat;

import com.baidu.kx.controls.RingtoneHelper;

/**
 * Stops any playing ringtone, then counts messages for the given message through the holder.
 */
class MessageCountTask
  extends ServiceAsyncTask
{
  final ChatMessage message;

  MessageCountTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, ChatMessage paramChatMessage)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramChatMessage;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    // Runs even with no service bound, so the ringtone stops whether or not a count is produced.
    RingtoneHelper.stopRingtone();
    if (this.manager.service != null)
      return Integer.valueOf(this.manager.service.getConversationHolder().getMessageCount(this.message));
    return null;
  }
}
