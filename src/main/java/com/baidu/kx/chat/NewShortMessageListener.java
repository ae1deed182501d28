/*
 * Callback for a new message; MessageManager implements it and only logs the call.
 */
package com.baidu.kx.chat;

public abstract interface NewShortMessageListener
{
  public abstract void onNewMessage(String paramString, ChatMessage paramChatMessage);
}
