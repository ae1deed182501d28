package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/**
 * Creates adapters for new chats and forwards every adapter event to the manager's chat listeners.
 */
class KxChatManager$ChatListener
  implements MessageChangedListener, ChatManagerListener
{
  final KxChatManager manager;
  
  public KxChatManager$ChatListener(KxChatManager paramKxChatManager)
  {
    this.manager = paramKxChatManager;
  }
  
  @Override
  public void chatCreated(Chat paramChat, boolean paramBoolean)
  {
    KxLog.logVerbose("KxChatManager", "chatCreated");
    // The manager listens on every adapter it creates, so events from all chats reach the
    // IKxChatListeners.
    KxChatManager.createAdapterFor(this.manager, paramChat).addListener(this.manager.chatListener);
  }
  
  @Override
  public void onComposeStateChanged(KxChatAdapter paramKxChatAdapter, KxComposeState paramKxComposeState)
  {
    KxLog.logVerbose("KxChatManager", "composeStatusChanged:" + paramKxComposeState.name());
    Iterator localIterator = this.manager.chatListeners.iterator();
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onComposeStateChanged(paramKxChatAdapter, paramKxComposeState);
    }
  }
  
  @Override
  public void onFileTransferProgress(KxChatAdapter paramKxChatAdapter, String paramString, int paramInt)
  {
    Iterator localIterator = this.manager.chatListeners.iterator();
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onFileTransferProgress(paramKxChatAdapter, paramString, paramInt);
    }
  }
  
  @Override
  public void onMessage(KxChatAdapter paramKxChatAdapter, Message paramMessage)
  {
    KxLog.logVerbose("KxChatManager", "processMessage");
    Iterator localIterator = this.manager.chatListeners.iterator();
    // onMessage is forwarded as onMessageReceived.
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onMessageReceived(paramKxChatAdapter, paramMessage);
    }
  }
  
  @Override
  public void onMessageStatusChanged(KxChatAdapter paramKxChatAdapter, Message paramMessage, KxMessageState paramKxMessageState)
  {
    KxLog.logVerbose("KxChatManager", "messageStatusChanged:" + paramKxMessageState.name());
    Iterator localIterator = this.manager.chatListeners.iterator();
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onMessageStatusChanged(paramKxChatAdapter, paramMessage, paramKxMessageState);
    }
  }
  
  @Override
  public void onStateChanged(KxChatAdapter paramKxChatAdapter, boolean paramBoolean)
  {
    KxLog.logVerbose("KxChatManager", "stateChanged");
    Iterator localIterator = this.manager.chatListeners.iterator();
    // onStateChanged is forwarded as onChatStateChanged.
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onChatStateChanged(paramKxChatAdapter, paramBoolean);
    }
  }
  
  @Override
  public void onStatusChanged(KxChatAdapter paramKxChatAdapter, KxFileTransferInfo paramKxFileTransferInfo)
  {
    Iterator localIterator = this.manager.chatListeners.iterator();
    while (localIterator.hasNext()) {
      ((IKxChatListener)localIterator.next()).onStatusChanged(paramKxChatAdapter, paramKxFileTransferInfo);
    }
  }
}
