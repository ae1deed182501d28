/*
 * Background task for a single message: it stops the ringtone, then passes the message given at
 * construction to the holder's markMessageRead, whose int becomes the listener's Integer result.
 */
package com.baidu.kx.chat;

import com.baidu.kx.controls.RingtoneHelper;

/**
 * Stops any playing ringtone, then marks the message read through the holder.
 */
class MarkMessageReadTask
  extends ServiceAsyncTask
{
  final ChatMessage message;

  MarkMessageReadTask(MessageManager paramMessageManager, MessageManager.AsyncListener paramAsyncListener, ChatMessage paramChatMessage)
  {
    super(paramMessageManager, paramAsyncListener);
    this.message = paramChatMessage;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    // Runs even with no service bound, so the ringtone stops whether or not the message is marked.
    RingtoneHelper.stopRingtone();
    if (this.manager.service != null)
      return Integer.valueOf(this.manager.service.getConversationHolder().markMessageRead(this.message));
    // Null is returned without a service, so the listener must tell it apart from any code.
    return null;
  }
}
