/*
 * Keeps one KxChatAdapter per chat participant and relays every adapter's events to a list of
 * IKxChatListener objects. A single ChatListener is registered with Smack's ChatManager. Each
 * chatCreated callback builds an adapter, stores it by participant address and subscribes that
 * same ChatListener to it. Adapter events therefore pass from the adapter to ChatListener and then
 * to chatListeners. Callers look chats up by bare id through getAdapter and close them through
 * closeChat, which marks the adapter inactive and drops it.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import java.util.Iterator;
import org.jivesoftware.smack.ChatManagerListener;

public class KxChatManager
{
  private static final String TAG = "KxChatManager";
  /**
   * Keyed by the address Chat.getParticipant returns; getAdapter and closeChat rebuild that key
   * from a bare id plus "@" and the domain.
   */
  private final Map chatAdapters = new HashMap();
  /**
   * The one shared listener: registered with the ChatManager and added to every adapter
   * chatCreated builds.
   */
  final KxChatManager.ChatListener chatListener = new KxChatManager.ChatListener(this);
  /**
   * IKxChatListener subscribers; addChatListener keeps them non-null and unique.
   */
  final List chatListeners = new ArrayList();
  private final ChatManager chatManager;
  private final String domain;
  private final KxService service;
  
  public KxChatManager(ChatManager paramChatManager, KxService paramKxService, String paramString)
  {
    this.service = paramKxService;
    this.chatManager = paramChatManager;
    this.chatManager.addChatListener(this.chatListener);
    this.domain = paramString;
  }
  
  /**
   * Used by ChatListener.chatCreated to build and store an adapter.
   */
  static KxChatAdapter createAdapterFor(KxChatManager paramKxChatManager, Chat paramChat)
  {
    return paramKxChatManager.createAdapter(paramChat);
  }
  
  private KxChatAdapter createAdapter(Chat paramChat)
  {
    String str = paramChat.getParticipant();
    KxChatAdapter localKxChatAdapter = new KxChatAdapter(paramChat);
    // put replaces any adapter already stored for the same participant.
    this.chatAdapters.put(str, localKxChatAdapter);
    return localKxChatAdapter;
  }
  
  public KxChatAdapter getAdapterForFriend(KxFriend paramKxFriend, MessageChangedListener paramMessageChangedListener)
  {
    return getAdapter(paramKxFriend.getId(), paramMessageChangedListener);
  }
  
  public KxChatAdapter getAdapter(String paramString, MessageChangedListener paramMessageChangedListener)
  {
    // Turns the bare id into the map key, e.g. "bob" with domain "d" becomes "bob@d".
    paramString = paramString + "@" + this.domain;
    KxChatAdapter localKxChatAdapter;
    // In both branches the listener goes through KxChatAdapter.addListener, which skips null but
    // not duplicates, so repeated lookups with one listener register it repeatedly.
    if (this.chatAdapters.containsKey(paramString))
    {
      localKxChatAdapter = (KxChatAdapter)this.chatAdapters.get(paramString);
      localKxChatAdapter.addListener(paramMessageChangedListener);
    }
    else
    {
      // A chat created here also reaches chatCreated, which creates and stores the adapter
      // under the same key; that stored adapter is returned here.
      this.chatManager.createChat(paramString, null);
      localKxChatAdapter = (KxChatAdapter)this.chatAdapters.get(paramString);
      localKxChatAdapter.addListener(paramMessageChangedListener);
    }
    return localKxChatAdapter;
  }
  
  public void addChatListener(IKxChatListener paramIKxChatListener)
  {
    // Null and already-present listeners are both rejected with the same log line, so each
    // listener is notified once per event.
    if ((paramIKxChatListener == null) || (this.chatListeners.contains(paramIKxChatListener)))
    {
      KxLog.logVerbose("KxChatManager", "mChatListeners contains listener.");
      return;
    }
    this.chatListeners.add(paramIKxChatListener);
  }
  
  /**
   * Hook with an empty body; removeAdapter calls it before dropping the map entry.
   */
  public void onAdapterRemoved(KxChatAdapter paramKxChatAdapter) {}
  
  public void removeAdapter(KxChatAdapter paramKxChatAdapter)
  {
    // A null adapter is ignored, such as the result closeChat gets for an unknown id.
    if (paramKxChatAdapter != null)
    {
      onAdapterRemoved(paramKxChatAdapter);
      this.chatAdapters.remove(paramKxChatAdapter.getFriend().getId());
    }
  }
  
  public void deactivateChat(KxFriend paramKxFriend)
  {
    // A null friend, or an id with no stored adapter, leaves every adapter unchanged.
    if (paramKxFriend == null) {
      return;
    }
    String str = paramKxFriend.getId();
    if (this.chatAdapters.containsKey(str)) {
      ((KxChatAdapter)this.chatAdapters.get(str)).setActive(false);
    }
  }
  
  public void closeChat(String paramString)
  {
    if (paramString == null) {
      return;
    }
    paramString = paramString + "@" + this.domain;
    // The adapter is marked inactive before removeAdapter drops it, so a caller still holding it
    // sees isActive return false.
    if (this.chatAdapters.containsKey(paramString)) {
      ((KxChatAdapter)this.chatAdapters.get(paramString)).setActive(false);
    }
    removeAdapter((KxChatAdapter)this.chatAdapters.get(paramString));
  }
  
  public void removeChatListener(IKxChatListener paramIKxChatListener)
  {
    // Null is ignored; removing an absent listener does nothing.
    if (paramIKxChatListener != null) {
      this.chatListeners.remove(paramIKxChatListener);
    }
  }

    /**
     * Acts as the Smack chat-creation listener and as the MessageChangedListener on every adapter,
     * forwarding each adapter event to the manager's chatListeners in registration order.
     */
    static class ChatListener
      implements MessageChangedListener, ChatManagerListener
    {
      final KxChatManager manager;

      public ChatListener(KxChatManager paramKxChatManager)
      {
        this.manager = paramKxChatManager;
      }

      @Override
      public void chatCreated(Chat paramChat, boolean paramBoolean)
      {
        KxLog.logVerbose("KxChatManager", "chatCreated");
        // Runs for every new chat whatever the boolean says; wiring the new adapter to the shared
        // listener is what lets its events reach chatListeners.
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
        // Incoming messages are passed on as onMessageReceived.
        KxLog.logVerbose("KxChatManager", "processMessage");
        Iterator localIterator = this.manager.chatListeners.iterator();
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
        // Forwarded as onChatStateChanged rather than onStateChanged.
        KxLog.logVerbose("KxChatManager", "stateChanged");
        Iterator localIterator = this.manager.chatListeners.iterator();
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
}
