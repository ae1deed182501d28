/*
 * Wraps one Smack Chat, sending app Message objects out as Smack packets and turning incoming
 * Smack events back into app Messages for its own listeners. The constructor registers a
 * MsgListener on the chat, and that listener passes each compose, file-transfer, status and
 * incoming-message event to every MessageChangedListener in insertion order. Outgoing messages go
 * through sendMessage, and read or listened acknowledgements go through sendAck. An XMPPException
 * in either is caught and printed, never rethrown. A list of recent messages, trimmed to 50 by
 * cacheSentMessage, is exposed read-only.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.packet.VCardMessageExtension;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.MessageEventManager;
import com.baidu.kx.smackx.IKxFileTransferListener;
import com.baidu.kx.smackx.IKxFileTransferProgressListener;
import com.baidu.kx.smackx.IKxMessageStatusListener;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxComposeStateListener;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import java.util.Iterator;
import org.jivesoftware.smack.packet.PacketExtension;

public class KxChatAdapter
{
  /**
   * Applied only by cacheSentMessage; sendMessage appends without trimming, and the next
   * cacheSentMessage call trims the list back down.
   */
  private static final int MAX_SENT_MESSAGES = 50;
  private static final String TAG = "KxChatAdapter";
  private final Chat chat;
  private final KxFriend friend;
  /**
   * Package-private so MsgListener can iterate it; an ArrayList that accepts duplicates, so a
   * listener added twice receives every event twice.
   */
  final List listeners = new ArrayList();
  /**
   * Created in the field initializer with this, before the constructor body runs; it only receives
   * events once the constructor registers it.
   */
  private final KxChatAdapter.MsgListener msgListener = new KxChatAdapter.MsgListener(this);
  /**
   * Recent messages, oldest first; being a LinkedList keeps remove(0) in cacheSentMessage cheap.
   */
  private final List sentMessages;
  private String thread;
  /**
   * Written only through setActive; KxChatManager clears it when a chat is deactivated or closed.
   */
  private boolean active;
  
  public KxChatAdapter(Chat paramChat)
  {
    this.chat = paramChat;
    // The friend is built from the participant address the Chat reports.
    this.friend = new KxFriend(paramChat.getParticipant());
    this.sentMessages = new LinkedList();
    // Registered last, after sentMessages is assigned, so an incoming message cannot reach
    // cacheSentMessage before the list exists.
    this.chat.addMessageListener(this.msgListener);
  }
  
  // The ack kind is sent as the prefix of the packet id.
  private void sendAck(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // Addressed to the chat's participant; kind "ack/read/" with id "42" gives packet id
    // "ack/read/42", and the other two values ride along as offline sequence and server time.
    org.jivesoftware.smack.packet.Message localMessage = new org.jivesoftware.smack.packet.Message(this.chat.getParticipant());
    localMessage.setPacketID(paramString1 + paramString2);
    localMessage.setOfflineMsgSeq(paramString3);
    localMessage.setServerMsgTime(paramString4);
    try
    {
      this.chat.sendMessage(localMessage);
      return;
    }
    catch (XMPPException localXMPPException)
    {
      // A failed acknowledgement is only printed and logged at verbose level; the caller is not
      // told.
      localXMPPException.printStackTrace();
      KxLog.logVerbose("KxChatAdapter", "sendReadStatus.XMPPException.e:" + localXMPPException.toString());
    }
  }
  
  public KxFriend getFriend()
  {
    return this.friend;
  }
  
  public void sendMessage(Message message)
  {
    // Builds a fresh Smack packet with the same recipient and packet id as the app Message; vCard
    // messages then take a separate path.
    Object localObject = new org.jivesoftware.smack.packet.Message();
    ((org.jivesoftware.smack.packet.Message)localObject).setTo(message.getTo());
    KxLog.logVerbose("KxChatAdapter", "message to " + ((org.jivesoftware.smack.packet.Message)localObject).getTo() + ",body:" + message.getBody());
    ((org.jivesoftware.smack.packet.Message)localObject).setPacketID(message.getPacketId());
    // A vCard message sends only its name and email in a VCardMessageExtension, with a null body,
    // no chat type and no file fields.
    if ((message instanceof KxVCardMessageExtension))
    {
      KxVCardMessageExtension extension = (KxVCardMessageExtension)message;
      ((org.jivesoftware.smack.packet.Message)localObject).setBody(null);
      ((org.jivesoftware.smack.packet.Message)localObject).addExtension(new VCardMessageExtension(extension.getName(), extension.getEmail(), null));
      try
      {
        this.chat.sendMessage((org.jivesoftware.smack.packet.Message)localObject);
        // Recorded only after the send succeeds, and appended without the 50-entry trim.
        this.sentMessages.add(message);
        return;
      }
      catch (XMPPException localXMPPException)
      {
        localXMPPException.printStackTrace();
        return;
      }
    }
    ((org.jivesoftware.smack.packet.Message)localObject).setBody(message.getBody());
    ((org.jivesoftware.smack.packet.Message)localObject).setThread(message.getThread());
    ((org.jivesoftware.smack.packet.Message)localObject).setSubject(message.getSubject());
    ((org.jivesoftware.smack.packet.Message)localObject).setType(org.jivesoftware.smack.packet.Message.Type.chat);
    ((org.jivesoftware.smack.packet.Message)localObject).setFileMD5(message.getFileId());
    ((org.jivesoftware.smack.packet.Message)localObject).setFileType(message.getFileType());
    ((org.jivesoftware.smack.packet.Message)localObject).setFileName(message.getFileName());
    ((org.jivesoftware.smack.packet.Message)localObject).setFileSize(message.getFileSize());
    ((org.jivesoftware.smack.packet.Message)localObject).setIsOfflineMsg(message.getIsOfflineMsg());
    ((org.jivesoftware.smack.packet.Message)localObject).setOfflineMsgSeq(message.getLevel());
    ((org.jivesoftware.smack.packet.Message)localObject).setServerMsgTime(message.getStatus());
    ((org.jivesoftware.smack.packet.Message)localObject).setAudioSeconds(message.getDuration());
    ((org.jivesoftware.smack.packet.Message)localObject).setAttach(message.getAttach());
    // The message joins sentMessages only when the send returns normally; on XMPPException it is
    // printed and not recorded.
    try
    {
      this.chat.sendMessage((org.jivesoftware.smack.packet.Message)localObject);
      this.sentMessages.add(message);
      return;
    }
    catch (XMPPException localXMPPException)
    {
      localXMPPException.printStackTrace();
      return;
    }
  }
  
  public void addListener(MessageChangedListener paramMessageChangedListener)
  {
    // Null is ignored; duplicates are not checked.
    if (paramMessageChangedListener != null) {
      this.listeners.add(paramMessageChangedListener);
    }
  }
  
  public void setThread(String paramString)
  {
    this.thread = paramString;
  }
  
  /**
   * Sends a read acknowledgement for the given message id, with its offline sequence and server
   * time, through sendAck.
   */
  public void ackRead(String paramString1, String paramString2, String paramString3)
  {
    sendAck("ack/read/", paramString1, paramString2, paramString3);
  }
  
  public void setActive(boolean paramBoolean)
  {
    this.active = paramBoolean;
  }
  
  public String getThread()
  {
    return this.thread;
  }
  
  void cacheSentMessage(Message paramMessage)
  {
    // Evicts oldest entries until there is room, then appends. At 50 entries one is removed and
    // the add restores 50. At 52, after untrimmed sendMessage appends, three are removed to reach
    // 49 and the add gives 50.
    while (this.sentMessages.size() >= MAX_SENT_MESSAGES) {
      this.sentMessages.remove(0);
    }
    this.sentMessages.add(paramMessage);
  }
  
  public void removeListener(MessageChangedListener paramMessageChangedListener)
  {
    // Removes one occurrence, so a listener added twice must be removed twice.
    if (paramMessageChangedListener != null) {
      this.listeners.remove(paramMessageChangedListener);
    }
  }
  
  public void requestNotifications(String paramString)
  {
    org.jivesoftware.smack.packet.Message localMessage = new org.jivesoftware.smack.packet.Message();
    localMessage.setTo(paramString);
    KxLog.logVerbose("KxChatAdapter", "message to " + localMessage.getTo());
    // The four flags turn offline, delivered and displayed notification requests off and only
    // composing on; the packet carries no body.
    MessageEventManager.addNotificationsRequests(localMessage, false, false, false, true);
    try
    {
      this.chat.sendMessage(localMessage);
      return;
    }
    catch (XMPPException localXMPPException)
    {
      localXMPPException.printStackTrace();
    }
  }
  
  /**
   * Same as ackRead but with the "ack/listened/" kind, so id "42" gives packet id
   * "ack/listened/42".
   */
  public void ackListened(String paramString1, String paramString2, String paramString3)
  {
    sendAck("ack/listened/", paramString1, paramString2, paramString3);
  }
  
  public Chat getChat()
  {
    return this.chat;
  }
  
  public boolean isActive()
  {
    return this.active;
  }
  
  public List getSentMessages()
  {
    // A read-only view backed by the live list, so later additions and evictions show through it.
    return Collections.unmodifiableList(this.sentMessages);
  }

    /**
     * Bridges chat callbacks to the adapter's listeners; the Chat argument of each callback is
     * ignored in favour of the adapter given at construction.
     */
    static class MsgListener
      implements IKxFileTransferListener, IKxFileTransferProgressListener, IKxMessageStatusListener, KxComposeStateListener
    {
      final KxChatAdapter adapter;

      public MsgListener(KxChatAdapter paramKxChatAdapter)
      {
        this.adapter = paramKxChatAdapter;
      }

      @Override
      public void composeStateChanged(Chat paramChat, KxComposeState paramKxComposeState)
      {
        // Listeners must not add or remove listeners on this adapter during a callback, because
        // the ArrayList iterator would then throw ConcurrentModificationException.
        Iterator localIterator = this.adapter.listeners.iterator();
        while (localIterator.hasNext()) {
          ((MessageChangedListener)localIterator.next()).onComposeStateChanged(this.adapter, paramKxComposeState);
        }
      }

      @Override
      public void fileTransferReceived(Chat paramChat, KxFileTransferInfo paramKxFileTransferInfo)
      {
        // A received file transfer reaches listeners as onStatusChanged.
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
        // Any VCardMessageExtension among the extensions turns the whole packet into a
        // KxVCardMessageExtension; the loop keeps scanning, and a later match only rebuilds the
        // same kind of object.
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
        // A packet whose extensions (a delay stamp, say) hold no vCard is a plain message too.
        if (localMessage == null)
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
        // Logs the whole packet XML at verbose level before converting it.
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
        // A packet whose extensions (a delay stamp, say) hold no vCard is a plain message too.
        if (localMessage == null)
        {
          localMessage = new Message(paramMessage);
        }
        // Incoming messages go into the same capped list as sent ones, before any listener is
        // told.
        this.adapter.cacheSentMessage(localMessage);
        Iterator localIterator = this.adapter.listeners.iterator();
        while (localIterator.hasNext()) {
          ((MessageChangedListener)localIterator.next()).onMessage(this.adapter, localMessage);
        }
      }
    }
}
