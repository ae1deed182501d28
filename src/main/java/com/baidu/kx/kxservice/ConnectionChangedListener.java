/*
 * Callbacks for connection lifecycle: connected, disconnected, logged in, reconnecting with a
 * number, and errors carrying text.
 */
package com.baidu.kx.kxservice;

public abstract interface ConnectionChangedListener
{
  public abstract void onConnected();
  
  public abstract void onDisconnected();
  
  public abstract void onError(String paramString);
  
  public abstract void onLoggedIn();
  
  public abstract void onReconnecting(int paramInt);
}
