package com.baidu.kx.chat;

/**
 * Receives box change notifications, never with a null callback.
 */
public abstract interface MessageManager$MessageListListener
{
  public abstract void onMessagesChanged(BoxChangeCallback paramBoxChangeCallback);
}
