/*
 * Single-method callback that receives an unread count as an int.
 */
package com.baidu.kx.chat;

public abstract interface MsgUnreadChangeListener
{
  public abstract void onUnreadCountChanged(int paramInt);
}
