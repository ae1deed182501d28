package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.B;
import static com.baidu.kx.chat.MessageHost.bodies;
import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.im.ImServer;
import stubs.web.WebServers;

/**
 * IM chat: the phone's registered user (getInfo gives its account for the SIM's IMSI) is logged
 * in by KxService as it starts; another IM user (B, who also has an SMS thread on the phone)
 * chats with it over the IM server, in text and with pictures that go by the file relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    static final String ME = "13700000007";
    static final String IMSI = "460001234567890";
    static final String DOMAIN = ImServer.DEFAULT_DOMAIN;

    ImServer im;
    WebServers web;
    XMPPConnection peer;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        im = new ImServer().start();
        im.addUser(ME, "me-pass");
        im.addUser(B, "b-pass");
        web = WebServers.start();
        web.accounts.add("me", "web-pass").im(IMSI, ME + "@" + DOMAIN, "me-pass");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        // what ActivationTask does for a registered SIM: the account is stored, the user agrees
        UserManager user = UserManager.getInstance();
        assertEquals(UserManager.INFO_OK, user.checkRegisterState(app));
        user.setAgreeKx(true);
        final boolean[] online = {false};
        user.addConnectionListener((ConnectionChangedListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ConnectionChangedListener.class},
                (proxy, method, args) -> online[0] |= method.getName().equals("onConnected")));
        // KxService logs the registered user in as it starts
        MessageHost.startWithTwoThreads();
        waitFor("app logged in", () -> online[0] && im.isOnline(ME));
        // the connection is handed to the message service on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.shutdown();
        }
        if (im != null) {
            im.stop();
        }
        if (web != null) {
            web.stop();
        }
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void peerMessageLandsInItsConversationAndTheReplyReachesThePeer() throws Exception {
        peer = new XMPPConnection(new ConnectionConfiguration(ServerConfig.CHAT_HOST, ServerConfig.XMPP_PORT, DOMAIN));
        assertTrue(peer.auth(B, "b-pass", "desk", null));
        PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        Message hello = new Message();
        hello.setBody("hello over im");
        peer.getChatManager().createChat(ME + "@" + DOMAIN, null).sendMessage(hello);

        MessageManager manager = MessageManager.getInstance();
        // the message list shows B's kx conversation once the message is stored in its thread
        waitFor("B's conversation stored", () -> manager.getConversations().stream().anyMatch(c ->
                c instanceof Conversation && ((Chat2) c).getNumbers().contains(B) && ((Chat2) c).getId() != 0));
        // ChatActivity opens it and sends a kx message in it
        Chat2 chat = manager.findConversationByAddress(B);
        assertTrue(String.valueOf(chat), chat instanceof Conversation);
        assertTrue(bodies(result(l -> manager.loadConversationMessages(chat, l))).contains("hello over im"));
        KxMessage reply = MessageFactory.createText(B, new Date(), "reply over im");
        assertEquals(reply, result(l -> manager.sendKxMessage(chat, reply, l)));
        long end = System.currentTimeMillis() + 10000;
        Message got;
        do {
            got = (Message) inbox.nextResult(Math.max(1, end - System.currentTimeMillis()));
            if (got == null) {
                fail("reply not received by B");
            }
        } while (!"reply over im".equals(got.getBody()));
        assertTrue(got.getFrom(), got.getFrom().startsWith(ME + "@" + DOMAIN));
        // the server's ack that B has it marks the message reached
        waitFor("reply marked reached", () -> reply.getStatus() == 0);

        // a picture, as the chat screen sends one: up to the file relay, its link to B
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureMessage picture = MessageFactory.createPictureFromBytes(B, new Date(), "p.jpg", jpeg.toByteArray(),
                "image/jpg", "image/jpeg", null, null);
        picture.setStatus(0);
        manager.sendKxMessage(chat, picture, null);
        Message[] link = {null};
        waitFor("picture received by B", () -> {
            for (Message m; (m = (Message) inbox.pollResult()) != null;) {
                link[0] = m.getAttach() != null ? m : link[0];
            }
            return link[0] != null;
        });
        // (the file's id goes as fileMD5, the md5 then "_" and more)
        assertArrayEquals(jpeg.toByteArray(), web.relay.file(link[0].getFileMD5().split("_")[0]));
        assertEquals("p.jpg", link[0].getBody());

        // B's picture, on the relay: the app fetches it when its chat shows it
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, other);
        String id = "0123456789abcdef0123456789abcdef"; // the relay's id of the file
        web.relay.put(id, other.toByteArray());
        Message back = new Message(ME + "@" + DOMAIN, Message.Type.chat);
        back.setBody("q.jpg");
        back.setAttach(id + "_1.jpg");
        back.setFileMD5(id + "_1");
        back.setFileName(id + "_1.jpg");
        back.setFileSize(other.size());
        back.setFileType(0);
        peer.sendPacket(back);
        Object[] last = {null};
        waitFor("B's picture in the conversation", () -> {
            List<?> messages = (List<?>) result(l -> manager.loadConversationMessages(chat, l));
            last[0] = messages.get(messages.size() - 1);
            return "q.jpg".equals(((ChatMessage) last[0]).getBody());
        });
        PictureMessage received = (PictureMessage) last[0];
        manager.downloadFile(received);
        waitFor("picture fetched", () -> received.getProgress() == 101);
        assertArrayEquals(other.toByteArray(), Files.readAllBytes(new File(received.getSource()).toPath()));
    }
}
