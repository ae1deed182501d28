package com.baidu.kx.chat;

/**
 * Single callback for task results; null means no service, cancellation, or a task that returns
 * nothing.
 */
public abstract interface MessageManager$AsyncListener
{
  public abstract void onResult(Object paramObject);
}
