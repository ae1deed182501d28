/*
 * Exercises IM chat both ways against the stub IM server and file relay that ImHost starts. B
 * signs in as a peer and sends a text, and the test waits until the model has stored B's
 * conversation. It then sends a text reply and a picture through sendKxMessage and reads both from
 * B's inbox. Finally B sends a picture link whose bytes the test put on the relay, and the
 * downloaded file is compared with those bytes.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.B;
import static com.baidu.kx.chat.MessageHost.bodies;
import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IM chat: another IM user (B, who also has an SMS thread on the phone) chats with the phone's
 * user over the IM server, in text and with pictures that go by the file relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImHost {

    @Test
    public void peerMessageLandsInItsConversationAndTheReplyReachesThePeer() throws Exception {
        // The password matches the account that ImHost.setUp created for B, and the peer collects
        // its chat messages from sign-in on.
        Peer b = peer(B, "b-pass");
        Message hello = new Message();
        hello.setBody("hello over im");
        // Addressed to ME at DOMAIN, the account the app logged in with.
        b.connection.getChatManager().createChat(ME + "@" + DOMAIN, null).sendMessage(hello);

        MessageManager manager = MessageManager.getInstance();
        // the message list shows B's kx conversation once the message is stored in its thread
        waitFor("B's conversation stored", () -> manager.getConversations().stream().anyMatch(c ->
                c instanceof Conversation && ((Chat2) c).getNumbers().contains(B) && ((Chat2) c).getId() != 0));
        // ChatActivity opens it and sends a kx message in it
        Chat2 chat = manager.findConversationByAddress(B);
        // This check guards the casts below, and its message names the object if it fails.
        assertTrue(String.valueOf(chat), chat instanceof Conversation);
        assertTrue(bodies(result(l -> manager.loadConversationMessages(chat, l))).contains("hello over im"));
        KxMessage reply = MessageFactory.createText(B, new Date(), "reply over im");
        // The listener must get back the same message that was passed in; only then is B's inbox
        // read.
        assertEquals(reply, result(l -> manager.sendKxMessage(chat, reply, l)));
        // next polls B's inbox and drops any chat message that is not this reply, for up to ten
        // seconds.
        Message got = b.next(m -> "reply over im".equals(m.getBody()));
        // The sender is matched by prefix because a resource may follow the bare address.
        assertTrue(got.getFrom(), got.getFrom().startsWith(ME + "@" + DOMAIN));
        // the server's ack that B has it marks the message reached
        waitFor("reply marked reached", () -> reply.getStatus() == 0);

        // a picture, as the chat screen sends one: up to the file relay, its link to B
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small real JPEG, so the relay comparison below checks actual bytes.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureMessage picture = MessageFactory.createPictureFromBytes(B, new Date(), "p.jpg", jpeg.toByteArray(),
                "image/jpg", "image/jpeg", null, null);
        picture.setStatus(0);
        // The listener is null, so the test learns of this send only from what arrives in B's
        // inbox.
        manager.sendKxMessage(chat, picture, null);
        // The link is told apart from the earlier text reply by its attachment.
        Message link = b.next(m -> m.getAttach() != null);
        // (the file's id goes as fileMD5, the md5 then "_" and more)
        assertArrayEquals(jpeg.toByteArray(), web.relay.file(link.getFileMD5().split("_")[0]));
        // The body carries the file name that was given to createPictureFromBytes.
        assertEquals("p.jpg", link.getBody());

        // B's picture, on the relay: the app fetches it when its chat shows it
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, other);
        String id = "0123456789abcdef0123456789abcdef"; // the relay's id of the file
        // The bytes are put on the relay before B sends the link, so the app can fetch them as
        // soon as it sees it.
        web.relay.put(id, other.toByteArray());
        Message back = new Message(ME + "@" + DOMAIN, Message.Type.chat);
        back.setBody("q.jpg");
        // The attachment, md5 and file name all begin with the relay id and an underscore, the
        // same form the app used for its own picture above.
        back.setAttach(id + "_1.jpg");
        back.setFileMD5(id + "_1");
        back.setFileName(id + "_1.jpg");
        back.setFileSize(other.size());
        // 0 is the kind that ImFriendTest also uses to pick out a picture.
        back.setFileType(0);
        b.connection.sendPacket(back);
        // A one-element holder, so the waiting lambda can hand the newest row out.
        Object[] last = {null};
        waitFor("B's picture in the conversation", () -> {
            List<?> messages = (List<?>) result(l -> manager.loadConversationMessages(chat, l));
            // Each poll reloads the conversation and keeps its last message. The list is never
            // empty here because B's first text is already stored.
            last[0] = messages.get(messages.size() - 1);
            return "q.jpg".equals(((ChatMessage) last[0]).getBody());
        });
        // This cast holds only if the model built a PictureMessage from the link.
        PictureMessage received = (PictureMessage) last[0];
        manager.downloadFile(received);
        // The wait uses the same progress value of 101 that ImFriendTest waits on for an upload.
        waitFor("picture fetched", () -> received.getProgress() == 101);
        // getSource gives the local path the download wrote, and its bytes must match what was put
        // on the relay.
        assertArrayEquals(other.toByteArray(), Files.readAllBytes(new File(received.getSource()).toPath()));
    }
}
