/*
 * Receives per-chat events, each tagged with the KxChatAdapter it came from. In the shown code
 * KxChatManager.ChatListener forwards adapter events here. It calls onMessageReceived for incoming
 * messages and onChatStateChanged for state changes. Compose, file-transfer progress,
 * file-transfer status and message-status events keep their names.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;

public abstract interface IKxChatListener
{
  public abstract void onChatStateChanged(KxChatAdapter paramKxChatAdapter, boolean paramBoolean);
  
  public abstract void onComposeStateChanged(KxChatAdapter paramKxChatAdapter, KxComposeState paramKxComposeState);
  
  public abstract void onFileTransferProgress(KxChatAdapter paramKxChatAdapter, String paramString, int paramInt);
  
  public abstract void onMessageReceived(KxChatAdapter paramKxChatAdapter, Message paramMessage);
  
  public abstract void onMessageStatusChanged(KxChatAdapter paramKxChatAdapter, Message paramMessage, KxMessageState paramKxMessageState);
  
  public abstract void onStateChanged(KxChatAdapter paramKxChatAdapter, boolean paramBoolean);
  
  public abstract void onStatusChanged(KxChatAdapter paramKxChatAdapter, KxFileTransferInfo paramKxFileTransferInfo);
}
