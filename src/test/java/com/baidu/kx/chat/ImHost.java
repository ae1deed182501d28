/*
 * Base class for the IM tests. Before each test it starts a stub IM server and the web servers,
 * creates the phone's account and B's, and links the SIM's IMSI to the phone's IM login. It then
 * starts the app through MessageHost and waits until both the app's connection listener and the
 * server report the phone online. Subclasses add data in beforeStart, which runs inside that
 * start. Peers signed in by peer are closed in tearDown along with both servers, and any crash of
 * an app thread then fails the test.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.kxservice.ConnectionChangedListener;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.KxService;
import com.baidu.sim.util.ServerConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubs.im.ImServer;
import stubs.web.WebServers;

/**
 * The host of the IM chat tests: the phone's registered user (getInfo gives its account for the
 * SIM's IMSI) is logged in by KxService as it starts; another IM user (B, who also has an SMS
 * thread on the phone) is on the IM server, and other IM users sign in as peers.
 */
abstract class ImHost {

    static final String ME = "13700000007";
    /**
     * Set as the SIM's subscriber id in setUp and tied on the web account service to ME's IM
     * login, so a lookup by IMSI finds ME.
     */
    static final String IMSI = "460001234567890";
    static final String DOMAIN = ImServer.DEFAULT_DOMAIN;

    ImServer im;
    WebServers web;
    private final List<XMPPConnection> peers = new ArrayList<>();

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
        // and the roster that an earlier session kept on the phone
        new File("/data/data/com.baidu.kx/roster/entries").delete();
    }

    /** More of the phone's data and the server's accounts, before KxService starts. */
    void beforeStart() {
    }

    @Before
    public void setUp() throws Exception {
        // A new IM server for each test; tearDown stops it.
        im = new ImServer().start();
        im.addUser(ME, "me-pass");
        im.addUser(MessageHost.B, "b-pass");
        web = WebServers.start();
        // The web account ties the IMSI to ME's full IM address and password.
        web.accounts.add("me", "web-pass").im(IMSI, ME + "@" + DOMAIN, "me-pass");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        // what ActivationTask does for a registered SIM: the account is stored, the user agrees
        UserManager user = UserManager.getInstance();
        // This needs the subscriber id set just above, or the account cannot be found for this
        // IMSI.
        assertEquals(UserManager.INFO_OK, user.checkRegisterState(app));
        user.setAgreeKx(true);
        // Set by the proxy listener below and read by the login wait.
        final boolean[] online = {false};
        // The proxy implements the listener interface without naming its methods. A call named
        // onConnected sets the flag, and the or-assign keeps it set after any later call.
        user.addConnectionListener((ConnectionChangedListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ConnectionChangedListener.class},
                (proxy, method, args) -> online[0] |= method.getName().equals("onConnected")));
        // KxService logs the registered user in as it starts
        MessageHost.startWithTwoThreads(this::beforeStart);
        // a screen binds to the running service, as on the phone, not to a second one of its own
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KxService.class), MessageHost.service.onBind(null));
        // Both sides must agree: the app has had onConnected and the server lists ME online.
        waitFor("app logged in", () -> online[0] && im.isOnline(ME));
        // the connection is handed to the message service on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another IM user signed in from a desk client, with the chat messages it gets. */
    Peer peer(String user, String password) throws Exception {
        // Each peer opens its own connection to the same host and port the app uses, in the
        // server's domain.
        Peer peer = new Peer(new XMPPConnection(new ConnectionConfiguration(ServerConfig.CHAT_HOST,
                ServerConfig.XMPP_PORT, DOMAIN)));
        // Recorded before auth, so tearDown closes the connection even if the sign-in fails.
        peers.add(peer.connection);
        // collecting before the sign-in: messages kept for the user come with its presence
        assertTrue(peer.connection.auth(user, password, "desk", null));
        return peer;
    }

    static final class Peer {
        final XMPPConnection connection;
        /**
         * Only chat-type messages ever enter this collector, from the moment it is created.
         */
        final PacketCollector inbox;

        Peer(XMPPConnection connection) {
            this.connection = connection;
            inbox = connection.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        }

        /** The next message that the peer gets and that the test is after (the app runs meanwhile). */
        Message next(Predicate<Message> wanted) {
            Message[] got = {null};
            waitFor("message received", () -> {
                // Drains the collector until a wanted message turns up. Each unwanted message is
                // consumed and lost, and the loop stops at the first match so later messages stay
                // queued.
                for (Message m; got[0] == null && (m = (Message) inbox.pollResult()) != null;) {
                    got[0] = wanted.test(m) ? m : null;
                }
                return got[0] != null;
            });
            return got[0];
        }
    }

    @After
    public void tearDown() {
        // Peers are closed first and then the servers; the null checks cover a setUp that failed
        // before starting them.
        for (XMPPConnection peer : peers) {
            peer.shutdown();
        }
        if (im != null) {
            im.stop();
        }
        if (web != null) {
            web.stop();
        }
        // Runs last, so a crash still fails the test after everything is shut down.
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }
}
