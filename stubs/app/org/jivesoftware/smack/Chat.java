/*
 * Stand-in for org.jivesoftware.smack.Chat of the modified Smack that the app was written against
 * (no published artifact has it). The stock chat hands every message to processMessage; this one
 * first sorts out what the app's listeners take separately:
 * - acknowledgements, whose packet id starts with ack/sent/, ack/unreach/, ack/reach/, ack/read/ or
 *   ack/listened/, go to IKxMessageStatusListener.statusChanged with that state;
 * - typing notices without a body (jabber:x:event composing or cancelled, or a chat state) go to
 *   KxComposeStateListener.composeStateChanged; a bodiless request for such notices is not content;
 * - a message that names a file (fileMD5) is content and also goes to
 *   IKxFileTransferListener.fileTransferReceived with its file details.
 */
package org.jivesoftware.smack;

import com.baidu.kx.smackx.IKxFileTransferListener;
import com.baidu.kx.smackx.IKxMessageStatusListener;
import com.baidu.kx.smackx.KxAckPrefixes;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxComposeStateListener;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.MessageEvent;

public class Chat {

    private static final String[] ACK_PREFIXES = {
            KxAckPrefixes.ACK_SENT_PREFIX, KxAckPrefixes.ACK_UNREACH_PREFIX,
            KxAckPrefixes.ACK_REACH_PREFIX, KxAckPrefixes.ACK_READ_PREFIX,
            KxAckPrefixes.ACK_LISTENED_PREFIX };
    private static final KxMessageState[] ACK_STATES = {
            KxMessageState.sent, KxMessageState.unreach, KxMessageState.reach,
            KxMessageState.read, KxMessageState.listened };
    private static final String CHAT_STATES_NS = "http://jabber.org/protocol/chatstates";

    private final ChatManager chatManager;
    private final String threadID;
    private final String participant;
    private final Set<MessageListener> listeners = new CopyOnWriteArraySet<MessageListener>();

    Chat(ChatManager chatManager, String participant, String threadID) {
        this.chatManager = chatManager;
        this.participant = participant;
        this.threadID = threadID;
    }

    public String getThreadID() {
        return threadID;
    }

    public String getParticipant() {
        return participant;
    }

    /**
     * Sends the message to the participant as a chat message of this chat's thread.
     */
    public void sendMessage(Message message) throws XMPPException {
        message.setTo(participant);
        message.setType(Message.Type.chat);
        message.setThread(threadID);
        chatManager.sendMessage(this, message);
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public Collection<MessageListener> getListeners() {
        return Collections.unmodifiableCollection(listeners);
    }

    /**
     * Called by the ChatManager for each message of this chat.
     */
    void deliver(Message message) {
        // Listeners of this chat expect its thread, whatever the message carried.
        message.setThread(threadID);

        // Acknowledgements are checked first and returned from, so they reach neither
        // processMessage nor the file listeners, whereas stock Smack hands every message to
        // processMessage.
        KxMessageState ackState = getAckState(message.getPacketID());
        if (ackState != null) {
            for (MessageListener listener : listeners) {
                if (listener instanceof IKxMessageStatusListener) {
                    ((IKxMessageStatusListener) listener).statusChanged(this, message, ackState);
                }
            }
            return;
        }

        boolean hasBody = message.getBody() != null;
        PacketExtension eventExtension = message.getExtension("x", "jabber:x:event");
        MessageEvent event = eventExtension instanceof MessageEvent ? (MessageEvent) eventExtension
                : null;
        if (!hasBody && event != null && event.isMessageEventRequest()) {
            return;
        }
        KxComposeState composeState = getComposeState(message, event);
        // A body wins over a typing state: a message that has a body and a composing notice is
        // handed on as content.
        if (composeState != null && !hasBody) {
            for (MessageListener listener : listeners) {
                if (listener instanceof KxComposeStateListener) {
                    ((KxComposeStateListener) listener).composeStateChanged(this, composeState);
                }
            }
            return;
        }

        for (MessageListener listener : listeners) {
            listener.processMessage(this, message);
        }

        // File listeners are told only after every processMessage call; stock Smack has no file
        // step at all.
        if (message.getFileMD5() != null) {
            KxFileTransferInfo info = new KxFileTransferInfo();
            info.setSender(message.getFrom());
            info.setReceiver(message.getTo());
            info.setFileName(message.getFileName());
            info.setMd5(message.getFileMD5());
            info.setUrl(message.getAttach());
            info.setFileSize(message.getFileSize());
            for (MessageListener listener : listeners) {
                if (listener instanceof IKxFileTransferListener) {
                    ((IKxFileTransferListener) listener).fileTransferReceived(this, info);
                }
            }
        }
    }

    /**
     * ACK_PREFIXES and ACK_STATES are parallel by index, so a prefix and its state must be added
     * or moved together.
     */
    private static KxMessageState getAckState(String packetId) {
        if (packetId != null) {
            for (int i = 0; i < ACK_PREFIXES.length; i++) {
                if (packetId.startsWith(ACK_PREFIXES[i])) {
                    return ACK_STATES[i];
                }
            }
        }
        return null;
    }

    /**
     * Typing as a jabber:x:event notice (composing, or cancelled) or as a chat state (composing;
     * paused is a stop; inactive and gone cancel); null when the message tells none.
     */
    private static KxComposeState getComposeState(Message message, MessageEvent event) {
        if (event != null && !event.isMessageEventRequest()) {
            if (event.isComposing()) {
                return KxComposeState.composing;
            }
            if (event.isCancelled()) {
                return KxComposeState.cancle;
            }
        }
        for (PacketExtension extension : message.getExtensions()) {
            if (!CHAT_STATES_NS.equals(extension.getNamespace())) {
                continue;
            }
            String state = extension.getElementName();
            if ("composing".equals(state)) {
                return KxComposeState.composing;
            }
            // active is taken as a stop here, as well as paused.
            if ("paused".equals(state) || "active".equals(state)) {
                return KxComposeState.stop;
            }
            if ("inactive".equals(state) || "gone".equals(state)) {
                return KxComposeState.cancle;
            }
        }
        return null;
    }
}
