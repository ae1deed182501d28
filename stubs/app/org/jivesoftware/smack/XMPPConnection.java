/*
 * Stand-in for org.jivesoftware.smack.XMPPConnection of the modified Smack that the app was written
 * against (no published artifact has it). Instead of stock stream negotiation (TLS, SASL, resource
 * binding) the server takes the account in the header that opens the stream, so auth() is the
 * login:
 * - the client opens a TCP socket to the configured host and port and sends the header built by
 *   com.baidu.kx.smackx.packet.KxAuthPacket: <stream:stream xmlns="jabber:client"
 *   xmlns:stream="http://etherx.jabber.org/streams" kxauth='1.0' jid='user@service/resource'
 *   compress='zlib' pass='md5(md5(password)+"+"+t)' t='token' cik='..' civ='..' >, where the token
 *   is the client's time in milliseconds (or, after a reauth answer, st='session token' with the
 *   pass made from it);
 * - the server answers with its own stream header, <stream:stream ... id='..' authType='success|
 *   reauth|failure' [st='session token'] [compress='zlib']>. On reauth the client sends its
 *   header again on the same socket, now with the session token, and reads the next answer. On
 *   success both sides continue with stanzas (zlib-compressed both ways from the next byte on
 *   when the server's header says compress='zlib'); on failure the client closes the socket.
 * - the stream ends with </stream:stream> (StreamEndPacket).
 * Stanzas are read with Smack's PacketParserUtils; the attributes of the app's messages (see
 * packet.Message) are read here. The heartbeat (sendHeart) is a urn:xmpp:ping IQ; a connection
 * whose server does not answer it is closed as broken. Pushed recommendations (jabber:iq:recommend
 * sets) reach the listener given to setIKxRecommendListener.
 * Connection listeners may be added before the connection is open. Reconnecting is left to the
 * app (KxXmppFacade's ReconnectThread).
 */
package org.jivesoftware.smack;

import com.baidu.kx.service.KxService;
import com.baidu.kx.smackx.packet.KxAuthPacket;
import com.baidu.kx.smackx.packet.StreamEndPacket;
import com.baidu.kx.smackx.recommend.IKxRecommendListener;
import com.baidu.kx.smackx.recommend.KxRecommend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XMPPConnection extends Connection {

    private static final String STREAM_OPEN = "<stream:stream xmlns='jabber:client' "
            + "xmlns:stream='http://etherx.jabber.org/streams'>";
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w:.-]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\")");
    private static final int MAX_HEADER = 4096;

    private Socket socket;
    private String connectionID;
    private String user;
    private volatile boolean connected = false;
    private volatile boolean authenticated = false;
    private boolean usingCompression = false;
    /** Set when the current socket is being closed, so the reader and writer stop quietly. */
    private volatile boolean done = true;

    private Writer streamWriter;
    private final BlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
    private Thread readerThread;
    private Thread writerThread;
    private ExecutorService listenerExecutor;

    private final Roster roster;
    private KxRecommend recommend;

    /** The account of the last auth, for connect() and login(). */
    private String lastUsername;
    private String lastPassword;
    private String lastResource;
    private KxService lastService;

    public XMPPConnection(ConnectionConfiguration config) {
        super(config);
        roster = new Roster(this);
    }

    public String getConnectionID() {
        return connected ? connectionID : null;
    }

    public String getUser() {
        return authenticated ? user : null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isAnonymous() {
        return false;
    }

    public boolean isSecureConnection() {
        return false;
    }

    public boolean isUsingCompression() {
        return usingCompression;
    }

    /**
     * Opens the stream with the account in its header (see the top of this file). Returns true
     * when the server accepts the login; KxAuthPacket then holds the server's answer
     * (getAuthType) and session token.
     */
    public synchronized boolean auth(String username, String password, String resource,
            KxService service) {
        if (connected && authenticated) {
            return true;
        }
        lastUsername = username;
        lastPassword = password;
        lastResource = resource;
        lastService = service;

        KxAuthPacket header = KxAuthPacket.INSTANCE;
        String jid = username + "@" + config.getServiceName();
        if (resource != null && resource.length() > 0) {
            jid = jid + "/" + resource;
        }
        header.setJid(jid);
        header.setPassKey(password);
        header.setContext(service);
        header.setCompress(config.isCompressionEnabled() ? "zlib" : null);
        header.setToken(String.valueOf(System.currentTimeMillis()));
        if ("reauth".equals(header.getAuthType()) && header.getSessionToken() == null) {
            // Without a session token a reauth header would carry no password: start afresh.
            header.setAuthType(null);
        }
        try {
            openSocket();
            InputStream rawIn = socket.getInputStream();
            OutputStream rawOut = socket.getOutputStream();
            writeHeader(rawOut, header.toXML());
            Map<String, String> answer = readStreamHeader(rawIn);
            header.setAuthType(answer.get("authType"));
            if ("reauth".equals(header.getAuthType())) {
                header.setSessionToken(answer.get("st"));
                writeHeader(rawOut, header.toXML());
                answer = readStreamHeader(rawIn);
                header.setAuthType(answer.get("authType"));
            }
            if (!"success".equals(header.getAuthType())) {
                closeSocket();
                return false;
            }
            if (answer.get("st") != null) {
                header.setSessionToken(answer.get("st"));
            }
            connectionID = answer.get("id");
            user = jid;
            usingCompression = config.isCompressionEnabled() && "zlib".equals(answer.get("compress"));
            socket.setSoTimeout(0);
            startStreams(rawIn, rawOut);
        } catch (IOException e) {
            e.printStackTrace();
            closeSocket();
            return false;
        }
        authenticated = true;
        if (config.isSendPresence()) {
            sendPacket(new Presence(Presence.Type.available));
        }
        if (config.isRosterLoadedAtLogin()) {
            roster.reload();
        }
        return true;
    }

    private void openSocket() throws IOException {
        closeSocket();
        if (config.getSocketFactory() != null) {
            socket = config.getSocketFactory().createSocket(config.getHost(), config.getPort());
        } else {
            socket = new Socket();
            socket.connect(new InetSocketAddress(config.getHost(), config.getPort()),
                    SmackConfiguration.getPacketReplyTimeout());
        }
        socket.setSoTimeout(SmackConfiguration.getPacketReplyTimeout());
        done = false;
        connected = true;
    }

    private static void writeHeader(OutputStream out, String header) throws IOException {
        out.write(header.getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Reads the server's <stream:stream ...> start tag byte by byte, so nothing after it is taken
     * from the socket, and returns its attributes.
     */
    private static Map<String, String> readStreamHeader(InputStream in) throws IOException {
        while (true) {
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            int c;
            do {
                c = in.read();
                if (c == -1) {
                    throw new IOException("The server closed the connection");
                }
            } while (c != '<');
            char quote = 0;
            while (true) {
                c = in.read();
                if (c == -1) {
                    throw new IOException("The server closed the connection");
                }
                if (quote == 0 && c == '>') {
                    break;
                }
                if (c == '\'' || c == '"') {
                    quote = quote == 0 ? (char) c : (quote == c ? 0 : quote);
                }
                tag.write(c);
                if (tag.size() > MAX_HEADER) {
                    throw new IOException("The server's stream header is too long");
                }
            }
            String text = tag.toString("UTF-8");
            if (text.startsWith("?") || text.startsWith("!")) {
                continue;
            }
            if (!text.startsWith("stream:stream")) {
                throw new IOException("The server did not open a stream: <" + text + ">");
            }
            Map<String, String> attributes = new HashMap<String, String>();
            Matcher matcher = ATTRIBUTE.matcher(text);
            while (matcher.find()) {
                String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
                attributes.put(matcher.group(1), value);
            }
            return attributes;
        }
    }

    private void startStreams(InputStream rawIn, OutputStream rawOut) throws IOException {
        InputStream in = rawIn;
        OutputStream out = rawOut;
        if (usingCompression) {
            // available() of a plain InflaterInputStream says 1 while the stream is open, which
            // makes the character decoder wait for more input before it hands on a stanza.
            in = new InflaterInputStream(rawIn, new Inflater(), 1024) {
                public int available() {
                    return 0;
                }
            };
            out = new DeflaterOutputStream(rawOut, new Deflater(), 1024, true);
        }
        final Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        streamWriter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        queue.clear();
        listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Smack Listener Processor");
                thread.setDaemon(true);
                return thread;
            }
        });
        writerThread = new Thread("Smack Packet Writer") {
            public void run() {
                writePackets(this, streamWriter);
            }
        };
        writerThread.setDaemon(true);
        readerThread = new Thread("Smack Packet Reader") {
            public void run() {
                readPackets(this, reader);
            }
        };
        readerThread.setDaemon(true);
        writerThread.start();
        readerThread.start();
    }

    /**
     * Unlike stock Smack, a listener may be added before the connection is open: the app adds its
     * listener before it logs in.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * Unlike stock Smack, a packet sent while the connection is closed is dropped, not refused
     * with an exception: the app marks a message that got no answer failed after its timeout.
     */
    public void sendPacket(Packet packet) {
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }
        if (!isConnected()) {
            return;
        }
        firePacketInterceptors(packet);
        queue.add(packet);
    }

    private void writePackets(Thread thread, Writer writer) {
        try {
            while (thread == writerThread) {
                Packet packet = queue.poll(1, TimeUnit.SECONDS);
                if (packet == null) {
                    if (done) {
                        return;
                    }
                    continue;
                }
                writer.write(packet.toXML());
                if (queue.isEmpty()) {
                    writer.flush();
                }
                if (packet instanceof StreamEndPacket) {
                    writer.flush();
                    return;
                }
                firePacketSendingListeners(packet);
            }
        } catch (Exception e) {
            if (!done && thread == writerThread) {
                notifyConnectionError(e);
            }
        }
    }

    private void readPackets(Thread thread, Reader reader) {
        try {
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new PrefixedReader(STREAM_OPEN, reader));
            int eventType = parser.getEventType();
            while (!done && thread == readerThread) {
                if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String name = parser.getName();
                    if ("message".equals(name)) {
                        processPacket(parseMessage(parser));
                    } else if ("iq".equals(name)) {
                        processPacket(PacketParserUtils.parseIQ(parser, this));
                    } else if ("presence".equals(name)) {
                        processPacket(PacketParserUtils.parsePresence(parser));
                    } else if ("error".equals(name)) {
                        throw new XMPPException(PacketParserUtils.parseStreamError(parser));
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                    // The server ended the stream.
                    if (!done && thread == readerThread) {
                        disconnect(new Presence(Presence.Type.unavailable));
                    }
                    return;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("The server closed the connection");
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            if (!done && thread == readerThread) {
                notifyConnectionError(e);
            }
        }
    }

    /**
     * Reads a message with Smack's parser, together with the app's attributes on its element.
     */
    private static Packet parseMessage(XmlPullParser parser) throws Exception {
        String attach = parser.getAttributeValue("", "attach");
        String fileMD5 = parser.getAttributeValue("", "fileMD5");
        int fileType = parseInt(parser.getAttributeValue("", "fileType"));
        String fileName = parser.getAttributeValue("", "fileName");
        int fileSize = parseInt(parser.getAttributeValue("", "fileSize"));
        String isOfflineMsg = parser.getAttributeValue("", "isOfflineMsg");
        String offlineMsgSeq = parser.getAttributeValue("", "offlineMsgSeq");
        String serverMsgTime = parser.getAttributeValue("", "serverMsgTime");
        int audioSeconds = parseInt(parser.getAttributeValue("", "audioSeconds"));
        Message message = (Message) PacketParserUtils.parseMessage(parser);
        message.setAttach(attach);
        message.setFileMD5(fileMD5);
        message.setFileType(fileType);
        message.setFileName(fileName);
        message.setFileSize(fileSize);
        message.setIsOfflineMsg(isOfflineMsg);
        message.setOfflineMsgSeq(offlineMsgSeq);
        message.setServerMsgTime(serverMsgTime);
        message.setAudioSeconds(audioSeconds);
        return message;
    }

    private static int parseInt(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Hands an incoming packet to the waiting collectors, then to the listeners on their own
     * thread.
     */
    private void processPacket(final Packet packet) {
        if (packet == null) {
            return;
        }
        for (PacketCollector collector : getPacketCollectors()) {
            collector.processPacket(packet);
        }
        ExecutorService executor = listenerExecutor;
        if (executor == null) {
            return;
        }
        executor.submit(new Runnable() {
            public void run() {
                for (ListenerWrapper listener : recvListeners.values()) {
                    listener.notifyListener(packet);
                }
            }
        });
    }

    /**
     * Closes a broken connection and tells the connection listeners.
     */
    private void notifyConnectionError(Exception e) {
        synchronized (this) {
            if (done) {
                return;
            }
            closeSocket();
        }
        roster.cleanup();
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(getConnectionListeners())) {
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Closes the socket and clears the connection state without sending anything.
     */
    private void closeSocket() {
        done = true;
        connected = false;
        authenticated = false;
        usingCompression = false;
        readerThread = null;
        writerThread = null;
        if (listenerExecutor != null) {
            listenerExecutor.shutdown();
            listenerExecutor = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        queue.clear();
    }

    /**
     * After a failed auth: drops the half-open socket and the connected state, so the next auth
     * starts from a new socket.
     */
    public synchronized void resetConnectFlag() {
        closeSocket();
    }

    /**
     * Ends the session: says unavailable, closes the stream and the socket. The connection
     * listeners are not told (disconnect does that).
     */
    public void shutdown() {
        shutdown(new Presence(Presence.Type.unavailable));
    }

    private synchronized void shutdown(Presence unavailablePresence) {
        if (!connected) {
            closeSocket();
            return;
        }
        Thread writer = writerThread;
        if (authenticated && unavailablePresence != null) {
            queue.add(unavailablePresence);
        }
        queue.add(new StreamEndPacket());
        done = true;
        if (writer != null) {
            try {
                writer.join(SmackConfiguration.getPacketReplyTimeout());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        closeSocket();
        roster.cleanup();
    }

    public void disconnect(Presence unavailablePresence) {
        boolean wasConnected = connected;
        shutdown(unavailablePresence);
        if (!wasConnected) {
            return;
        }
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(getConnectionListeners())) {
            try {
                listener.connectionClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one heartbeat ping and waits for the server's answer; without one the connection is
     * closed as broken.
     */
    public void sendHeart() {
        if (!connected || !authenticated) {
            return;
        }
        IQ ping = new IQ() {
            public String getChildElementXML() {
                return "<ping xmlns='urn:xmpp:ping'/>";
            }
        };
        ping.setTo(config.getServiceName());
        PacketCollector collector = createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        Packet answer;
        try {
            sendPacket(ping);
            answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } finally {
            collector.cancel();
        }
        if (answer == null && connected) {
            notifyConnectionError(new XMPPException("No answer to the heartbeat"));
        }
    }

    /**
     * Recommendations that the server pushes go to this listener.
     */
    public synchronized void setIKxRecommendListener(IKxRecommendListener listener) {
        if (recommend == null) {
            recommend = new KxRecommend(this);
        }
        recommend.setListener(listener);
    }

    /**
     * The user's roster. Once logged in, the first call of a session fetches it from the server
     * and waits (up to the reply timeout) for it.
     */
    public Roster getRoster() {
        if (authenticated && !roster.rosterInitialized) {
            roster.reload();
            long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
            synchronized (roster) {
                long wait;
                while (!roster.rosterInitialized
                        && (wait = end - System.currentTimeMillis()) > 0) {
                    try {
                        roster.wait(wait);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        return roster;
    }

    /**
     * Logs in again with the account of the last auth.
     */
    public void connect() throws XMPPException {
        if (lastUsername == null) {
            throw new XMPPException("No account has been logged in on this connection");
        }
        login(lastUsername, lastPassword, lastResource);
    }

    public void login(String username, String password, String resource) throws XMPPException {
        if (!auth(username, password, resource, lastService)) {
            throw new XMPPException("Login failed: " + KxAuthPacket.INSTANCE.getAuthType());
        }
    }

    public void loginAnonymously() throws XMPPException {
        throw new XMPPException("The server logs in accounts only; it has no anonymous login");
    }

    /**
     * Puts the opening tag of the stream in front of the stanzas, so that the parser reads them as
     * children of one document.
     */
    private static class PrefixedReader extends Reader {
        private final String prefix;
        private final Reader in;
        private int position = 0;

        PrefixedReader(String prefix, Reader in) {
            this.prefix = prefix;
            this.in = in;
        }

        public int read(char[] buffer, int offset, int length) throws IOException {
            if (position < prefix.length()) {
                int count = Math.min(length, prefix.length() - position);
                prefix.getChars(position, position + count, buffer, offset);
                position += count;
                return count;
            }
            return in.read(buffer, offset, length);
        }

        public void close() throws IOException {
            in.close();
        }
    }
}
