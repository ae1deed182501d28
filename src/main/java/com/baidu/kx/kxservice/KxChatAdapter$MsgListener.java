package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.IKxFileTransferListener;
import com.baidu.kx.smackx.IKxFileTransferProgressListener;
import com.baidu.kx.smackx.IKxMessageStatusListener;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxComposeStateListener;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import com.baidu.kx.smackx.packet.VCardMessageExtension;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Bridges Smack chat callbacks to the adapter's MessageChangedListener set.
 */
class KxChatAdapter$MsgListener
  implements IKxFileTransferListener, IKxFileTransferProgressListener, IKxMessageStatusListener, KxComposeStateListener
{
  final KxChatAdapter adapter;
  
  public KxChatAdapter$MsgListener(KxChatAdapter paramKxChatAdapter)
  {
    this.adapter = paramKxChatAdapter;
  }
  
  @Override
  public void composeStateChanged(Chat paramChat, KxComposeState paramKxComposeState)
  {
    Iterator localIterator = this.adapter.listeners.iterator();
    while (localIterator.hasNext()) {
      ((MessageChangedListener)localIterator.next()).onComposeStateChanged(this.adapter, paramKxComposeState);
    }
  }
  
  @Override
  public void fileTransferReceived(Chat paramChat, KxFileTransferInfo paramKxFileTransferInfo)
  {
    Iterator localIterator = this.adapter.listeners.iterator();
    while (localIterator.hasNext()) {
      ((MessageChangedListener)localIterator.next()).onStatusChanged(this.adapter, paramKxFileTransferInfo);
    }
  }
  
  @Override
  public void progressChanged(Chat paramChat, String paramString, int paramInt)
  {
    Iterator localIterator = this.adapter.listeners.iterator();
    while (localIterator.hasNext()) {
      ((MessageChangedListener)localIterator.next()).onFileTransferProgress(this.adapter, paramString, paramInt);
    }
  }
  
  @Override
  public void statusChanged(Chat paramChat, org.jivesoftware.smack.packet.Message paramMessage, KxMessageState paramKxMessageState)
  {
    Message localMessage = null;
    // A packet that has extensions but no vCard extension leaves the message null, and the
    // listeners then receive null.
    if (paramMessage.getExtensions().size() > 0)
    {
      Iterator localExtensions = paramMessage.getExtensions().iterator();
      while (localExtensions.hasNext())
      {
        PacketExtension localPacketExtension = (PacketExtension)localExtensions.next();
        if ((localPacketExtension instanceof VCardMessageExtension)) {
          // The vCard wrapper replaces the plain message whenever any extension is a vCard.
          localMessage = new KxVCardMessageExtension(paramMessage);
        }
      }
    }
    else
    {
      localMessage = new Message(paramMessage);
    }
    Iterator localIterator = this.adapter.listeners.iterator();
    while (localIterator.hasNext()) {
      ((MessageChangedListener)localIterator.next()).onMessageStatusChanged(this.adapter, localMessage, paramKxMessageState);
    }
  }
  
  @Override
  public void processMessage(Chat paramChat, org.jivesoftware.smack.packet.Message paramMessage)
  {
    KxLog.logVerbose("KxChatAdapter", "Message:" + paramMessage.toXML());
    Message localMessage = null;
    if (paramMessage.getExtensions().size() > 0)
    {
      Iterator localExtensions = paramMessage.getExtensions().iterator();
      while (localExtensions.hasNext())
      {
        PacketExtension localPacketExtension = (PacketExtension)localExtensions.next();
        if ((localPacketExtension instanceof VCardMessageExtension)) {
          localMessage = new KxVCardMessageExtension(paramMessage);
        }
      }
    }
    else
    {
      localMessage = new Message(paramMessage);
    }
    // Incoming messages go into the same bounded list as sent ones.
    this.adapter.cacheSentMessage(localMessage);
    Iterator localIterator = this.adapter.listeners.iterator();
    while (localIterator.hasNext()) {
      ((MessageChangedListener)localIterator.next()).onMessage(this.adapter, localMessage);
    }
  }
}
