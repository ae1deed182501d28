/*
 * Stands in for the app's IM server (XMPP at chat.im.example:5222, ServerConfig.CHAT_HOST and
 * XMPP_PORT, with the app's own extensions; the protocol is described at the top of
 * stubs/app/org/jivesoftware/smack/XMPPConnection.java). It listens on 127.0.0.1 and keeps
 * everything in memory:
 * - login in the stream header (KxAuthPacket): pass = md5(md5(password)+"+"+t) for the accounts
 *   that addUser registered; a token t the account has used before is answered with reauth and a
 *   fresh st, which the client's next header must use; the success answer carries the session
 *   token st (the key of the roster upload) and compress='zlib' when the client asked for it;
 * - chat messages between the accounts, with their own attributes kept; the server stamps
 *   offlineMsgSeq (per recipient) and serverMsgTime and answers the sender with acks, packet id
 *   ack/<state>/<message id> from the peer's address: sent when it has taken the message, reach
 *   once the peer's connection has it, unreach when the peer is no account here. Messages for a
 *   peer who is not online (sent no presence yet) are kept and delivered when it sends its
 *   presence, with isOfflineMsg='1' and a urn:xmpp:delay stamp. The peers' own acks (read,
 *   listened) and typing notices are passed on; notices only to a peer online;
 * - the card exchange through admin_recommend: a vcardx item action='inquire' fr-id=X reaches X
 *   with the asker's vCard; X's action='agree' fr-id=asker reaches the asker with X's vCard and
 *   puts each into the other's roster; the ack sent carries the item with error_code (not 0 when
 *   X is no account or nobody asked);
 * - vcard-temp: each account's own card, stored as set (with its v, SCHOOL and WORK);
 * - roster: jabber:iq:roster get answers the account's entries; a set adds or removes entries and
 *   is pushed back; the contact upload (a set with ver) carries base64 of the number and name
 *   xor'ed with the session token: the numbers that are accounts here become roster entries;
 * - jabber:iq:recommend: get answers (at most count, firstTime='1' starts over) the accounts that
 *   have uploaded this account's number (reason-code 0), and what the account's roster peers
 *   uploaded with a recommend set (their reason; reason-param the number of peers); new ones are
 *   pushed as a set to an online account when an upload makes them;
 * - urn:xmpp:ping is answered; presence goes to the online accounts whose roster holds the sender.
 * One connection per account: a new login closes the older connection.
 */
package stubs.im;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Each accepted socket runs a daemon Session that reads at most three stream headers until login
 * succeeds or fails, switches both directions to zlib when asked, and passes each parsed stanza to
 * handle. Because handle, authenticate, ended, addUser and stop lock the server, account and
 * session state changes one stanza at a time, while Session.send locks only its own writer.
 * Messages kept for an absent account wait in offline, each with its ack at the same index of
 * offlineAcks, and are replayed on the account's first available presence. Recommend pushes are
 * remembered by packet id, and an error reply to one makes its users recommendable again.
 */
public class ImServer {

    public static final int DEFAULT_PORT = 5222;
    /** The app's service name when no account is stored (KxXmppFacade). */
    public static final String DEFAULT_DOMAIN = "im.service.example";
    /** The account that stands for the server's recommendation service. */
    static final String ADMIN = "admin_recommend";
    static final String VCARDX = "http://jabberd.org/protocol/vcardx";
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w:.-]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\")");

    private final int port;
    private final String domain;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private ServerSocket serverSocket;
    private static volatile ImServer running;

    public ImServer() {
        this(DEFAULT_PORT, DEFAULT_DOMAIN);
    }

    public ImServer(int port) {
        this(port, DEFAULT_DOMAIN);
    }

    /** @param domain the service name of the accounts (the part after '@' of their addresses) */
    public ImServer(int port, String domain) {
        this.port = port;
        this.domain = domain;
    }

    /** Listens on 127.0.0.1 at the port (0: a free one, see getPort). */
    public synchronized ImServer start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread("ImServer accept") {
            public void run() {
                try {
                    while (true) {
                        Socket socket = listening.accept();
                        Thread thread = new Thread(new Session(socket), "ImServer session");
                        thread.setDaemon(true);
                        thread.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the server socket
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        running = this;
        return this;
    }

    /** The server started last and not stopped, or null. */
    public static ImServer running() {
        return running;
    }

    public int getPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : port;
    }

    public String getDomain() {
        return domain;
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Session session : new ArrayList<>(sessions.values())) {
            session.close();
        }
        sessions.clear();
        if (running == this) {
            running = null;
        }
    }

    /** Registers an account (or changes its password); user is the part before '@'. */
    public synchronized void addUser(String user, String password) {
        user = node(user);
        Account account = accounts.get(user);
        if (account == null) {
            accounts.put(user, new Account(user, password));
        } else {
            account.password = password;
        }
    }

    /** True while the account is logged in and has sent its presence. */
    public synchronized boolean isOnline(String user) {
        return online(node(user)) != null;
    }

    // ------------------------------------------------------------------------ login

    /** Answers one stream header: success, reauth or failure. */
    private synchronized String authenticate(Session session, Map<String, String> header) {
        String jid = header.get("jid");
        Account account = jid == null ? null : accounts.get(node(jid));
        String pass = header.get("pass");
        if (account == null || pass == null || !domain.equals(domainOf(jid))) {
            return "failure";
        }
        String st = header.get("st");
        String t = header.get("t");
        if (st != null) {
            if (!st.equals(session.challenge) && !st.equals(account.sessionToken)
                    || !pass.equals(hash(account.password, st))) {
                return "failure";
            }
        } else if (t == null || !pass.equals(hash(account.password, t))) {
            return "failure";
        } else if (!account.usedTokens.add(t)) {
            session.challenge = token();
            return "reauth";
        }
        session.account = account;
        session.challenge = null;
        session.jid = jid.indexOf('/') > 0 ? jid : jid + "/" + token().substring(0, 8);
        session.key = account.sessionToken = token();
        Session old = sessions.put(account.user, session);
        if (old != null) {
            old.close();
        }
        return "success";
    }

    private static String hash(String password, String token) {
        return md5(md5(password) + "+" + token);
    }

    /** As the client's Md5Util: lowercase hex of the MD5 of the text's default-charset bytes. */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(nextId++);
    }

    // ------------------------------------------------------------------------ stanzas

    private synchronized void handle(Session session, Xml stanza) {
        stanza.set("from", session.jid);
        if ("message".equals(stanza.name)) {
            onMessage(session, stanza);
        } else if ("presence".equals(stanza.name)) {
            onPresence(session, stanza);
        } else if ("iq".equals(stanza.name)) {
            onIq(session, stanza);
        }
    }

    private void onMessage(Session session, Xml message) {
        String to = message.get("to");
        String id = message.get("id");
        if (to == null) {
            return;
        }
        Account target = domain.equals(domainOf(to)) ? accounts.get(node(to)) : null;
        if (id != null && id.startsWith("ack/")) {
            if (target != null) {
                deliver(target, message, null);
            }
            return;
        }
        Xml card = message.child("x", VCARDX);
        if (ADMIN.equals(node(to)) && card != null) {
            onCard(session, message, card.child("item", null));
            return;
        }
        if (message.child("body", null) == null && message.get("fileMD5") == null && card == null) {
            Session peer = target == null ? null : online(target.user);
            if (peer != null) {
                peer.send(message.set("to", peer.jid));
            }
            return;
        }
        if (target == null) {
            ack(session.account, message, "unreach", to.split("/")[0], null);
            return;
        }
        stamp(target, message);
        ack(session.account, message, "sent", bare(target.user), null);
        deliver(target, message, new Ack(session.account, message, bare(target.user), null));
    }

    /** The card exchange: an inquiry or an agreement sent to admin_recommend. */
    private void onCard(Session session, Xml message, Xml item) {
        Account me = session.account;
        String action = item == null ? null : item.get("action");
        Account peer = item == null || item.get("fr-id") == null ? null
                : accounts.get(node(item.get("fr-id")));
        boolean done = false;
        if (peer != null && peer != me && "inquire".equals(action)) {
            peer.askedBy.add(me.user);
            done = true;
        } else if (peer != null && "agree".equals(action) && me.askedBy.remove(peer.user)) {
            befriend(me, peer);
            befriend(peer, me);
            done = true;
        }
        Xml answer = new Xml("x").set("xmlns", VCARDX).add(new Xml("item").set("action", action)
                .set("fr-id", item == null ? null : item.get("fr-id"))
                .set("error_code", done ? "0" : "1"));
        ack(me, message, "sent", bare(ADMIN), answer);
        if (done) {
            Xml card = new Xml("message").set("type", "chat").set("id", "card-" + token())
                    .set("from", bare(ADMIN)).add(new Xml("x").set("xmlns", VCARDX)
                            .add(new Xml("item").set("action", action).set("fr-id", me.user)
                                    .add(cardOf(me))));
            stamp(peer, card);
            deliver(peer, card, new Ack(me, message, bare(ADMIN), answer));
        }
    }

    /** The account's stored vCard, with its number as PHONE if the card has none. */
    private static Xml cardOf(Account account) {
        Xml card = account.vCard != null ? account.vCard.copy()
                : new Xml("vCard").set("xmlns", "vcard-temp").set("v", "0");
        if (card.child("PHONE", null) == null) {
            card.addText("PHONE", account.user);
        }
        return card;
    }

    private void stamp(Account target, Xml message) {
        message.set("offlineMsgSeq", String.valueOf(target.nextSeq++));
        message.set("serverMsgTime", String.valueOf(System.currentTimeMillis()));
    }

    /** Sends the acknowledgement ack/<state>/<id> of a message to its sender. */
    private void ack(Account sender, Xml message, String state, String from, Xml extension) {
        String id = message.get("id");
        if (id == null) {
            return;
        }
        Xml ack = new Xml("message").set("type", "chat").set("id", "ack/" + state + "/" + id)
                .set("from", from).set("offlineMsgSeq", message.get("offlineMsgSeq"))
                .set("serverMsgTime", message.get("serverMsgTime"))
                .addText("thread", message.childText("thread")).add(extension);
        deliver(sender, ack, null);
    }

    /** Hands a message to the account's connection, or keeps it until the account is online. */
    private void deliver(Account target, Xml message, Ack reach) {
        Session peer = online(target.user);
        if (peer != null) {
            peer.send(message.set("to", peer.jid));
            if (reach != null) {
                ack(reach.sender, reach.message, "reach", reach.from, reach.extension);
            }
            return;
        }
        if (reach != null) {
            message.set("isOfflineMsg", "1").add(new Xml("delay").set("xmlns", "urn:xmpp:delay")
                    .set("from", domain).set("stamp", utc(new Date())));
        }
        target.offline.add(message);
        target.offlineAcks.add(reach);
    }

    private void onPresence(Session session, Xml presence) {
        String to = presence.get("to");
        if (to != null) {
            Session peer = online(node(to));
            if (peer != null) {
                peer.send(presence.set("to", peer.jid));
            }
            return;
        }
        boolean first = !session.available;
        session.available = !"unavailable".equals(presence.get("type"));
        session.presence = presence;
        broadcast(session.account, presence);
        if (first && session.available) {
            for (String peer : session.account.roster.keySet()) {
                Session other = online(peer);
                if (other != null) {
                    session.send(other.presence.copy().set("to", session.jid));
                }
            }
            Account account = session.account;
            List<Xml> waiting = new ArrayList<>(account.offline);
            List<Ack> acks = new ArrayList<>(account.offlineAcks);
            account.offline.clear();
            account.offlineAcks.clear();
            for (int i = 0; i < waiting.size(); i++) {
                deliver(account, waiting.get(i), acks.get(i));
            }
        }
    }

    /** Sends the presence to the online accounts whose roster holds its sender. */
    private void broadcast(Account account, Xml presence) {
        for (Session other : new ArrayList<>(sessions.values())) {
            if (other.available && other.account.roster.containsKey(account.user)) {
                other.send(presence.copy().set("to", other.jid));
            }
        }
    }

    private void onIq(Session session, Xml iq) {
        String type = iq.get("type");
        List<Xml> children = iq.children();
        Xml query = children.isEmpty() ? null : children.get(0);
        String namespace = query == null ? null : query.get("xmlns");
        Account account = session.account;
        if ("error".equals(type) && account.pushes.containsKey(iq.get("id"))) {
            account.recommended.removeAll(account.pushes.remove(iq.get("id")));
        }
        if (!"get".equals(type) && !"set".equals(type)) {
            account.pushes.remove(iq.get("id"));
            return;
        }
        Xml answer = null;
        if ("urn:xmpp:ping".equals(namespace)) {
            answer = new Xml("iq");
        } else if ("vcard-temp".equals(namespace) && "get".equals(type)) {
            String to = iq.get("to");
            Account owner = to == null || to.indexOf('@') < 0 ? account : accounts.get(node(to));
            answer = owner == null ? null : new Xml("iq").add(owner.vCard != null
                    ? owner.vCard.copy() : new Xml("vCard").set("xmlns", "vcard-temp"));
        } else if ("vcard-temp".equals(namespace)) {
            account.vCard = query.copy().set("type", null);
            answer = new Xml("iq");
        } else if ("jabber:iq:roster".equals(namespace) && "get".equals(type)) {
            Xml items = new Xml("query").set("xmlns", "jabber:iq:roster");
            for (String peer : account.roster.keySet()) {
                items.add(rosterItem(account, peer));
            }
            answer = new Xml("iq").add(items);
        } else if ("jabber:iq:roster".equals(namespace) && query.get("ver") != null) {
            answer = uploadContacts(session, query);
        } else if ("jabber:iq:roster".equals(namespace)) {
            Xml push = new Xml("query").set("xmlns", "jabber:iq:roster");
            for (Xml item : query.children()) {
                String peer = node(item.get("jid"));
                if ("remove".equals(item.get("subscription"))) {
                    account.roster.remove(peer);
                    push.add(new Xml("item").set("jid", bare(peer)).set("subscription", "remove"));
                } else {
                    account.roster.put(peer, item.get("name"));
                    push.add(rosterItem(account, peer));
                }
            }
            pushRoster(account, push);
            answer = new Xml("iq");
        } else if ("jabber:iq:recommend".equals(namespace) && "get".equals(type)) {
            if ("1".equals(query.get("firstTime"))) {
                account.recommended.clear();
            }
            int count = query.get("count") == null ? 10 : Integer.parseInt(query.get("count"));
            answer = new Xml("iq").add(recommendations(account, count));
        } else if ("jabber:iq:recommend".equals(namespace)) {
            for (Xml item : query.children()) {
                String jid = item.childText("jid");
                if (jid != null) {
                    account.uploaded.put(node(jid), item.copy());
                }
            }
            answer = new Xml("iq");
            for (String peer : account.roster.keySet()) {
                pushRecommendations(peer);
            }
        }
        if (answer == null) {
            answer = new Xml("iq").set("type", "error").add(new Xml("error").set("type", "cancel")
                    .add(new Xml("service-unavailable")
                            .set("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
        }
        if (answer.get("type") == null) {
            answer.set("type", "result");
        }
        session.send(answer.set("id", iq.get("id")).set("to", session.jid));
    }

    /** The contact upload: the numbers that are accounts here join the account's roster. */
    private Xml uploadContacts(Session session, Xml query) {
        Account account = session.account;
        Map<String, String> numbers = new LinkedHashMap<>();
        try {
            for (Xml item : query.children()) {
                numbers.put(node(unmask(session.key, item.get("jid"))),
                        unmask(session.key, item.get("name")));
            }
        } catch (IllegalArgumentException | NullPointerException notBase64) {
            return new Xml("iq").set("type", "error").add(new Xml("error").set("type", "modify")
                    .add(new Xml("bad-request").set("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
        }
        account.contacts.putAll(numbers);
        Xml push = new Xml("query").set("xmlns", "jabber:iq:roster");
        for (Map.Entry<String, String> number : numbers.entrySet()) {
            String peer = number.getKey();
            if (accounts.containsKey(peer) && !peer.equals(account.user)
                    && !account.roster.containsKey(peer)) {
                account.roster.put(peer, number.getValue());
                push.add(rosterItem(account, peer));
            }
            if (accounts.containsKey(peer)) {
                pushRecommendations(peer);
            }
        }
        pushRoster(account, push);
        return new Xml("iq");
    }

    /** Undoes the client's masking: base64 of the text xor'ed with the repeated key. */
    private static String unmask(String key, String value) {
        byte[] data = Base64.getDecoder().decode(value);
        byte[] mask = key.getBytes();
        for (int i = 0; i < data.length && mask.length > 0; i++) {
            data[i] ^= mask[i % mask.length];
        }
        return new String(data);
    }

    private Xml rosterItem(Account account, String peer) {
        Account other = accounts.get(peer);
        boolean both = other != null && other.roster.containsKey(account.user);
        return new Xml("item").set("jid", bare(peer)).set("name", account.roster.get(peer))
                .set("subscription", both ? "both" : "to");
    }

    /** Pushes roster changes to the account and the presence of the peers that came online. */
    private void pushRoster(Account account, Xml query) {
        Session session = online(account.user);
        if (session == null || query.content.isEmpty()) {
            return;
        }
        session.send(new Xml("iq").set("type", "set").set("id", "push" + token())
                .set("to", session.jid).add(query));
        for (Xml item : query.children()) {
            Session peer = online(node(item.get("jid")));
            if (peer != null && account.roster.containsKey(peer.account.user)) {
                session.send(peer.presence.copy().set("to", session.jid));
            }
        }
    }

    /** Puts the peer into the account's roster, as the exchange of cards makes them friends. */
    private void befriend(Account account, Account peer) {
        if (account.roster.containsKey(peer.user)) {
            return;
        }
        Xml card = peer.vCard;
        String name = card == null ? null : card.childText("FN");
        account.roster.put(peer.user, name != null ? name : account.contacts.get(peer.user));
        pushRoster(account, new Xml("query").set("xmlns", "jabber:iq:roster")
                .add(rosterItem(account, peer.user)));
    }

    /**
     * Up to count accounts not yet recommended to the account nor in its roster: those that have
     * its number (reason 0), then those its roster peers recommended (their reason, and how many
     * peers did as the parameter). They count as recommended from now on.
     */
    private Xml recommendations(Account account, int count) {
        Map<String, String[]> found = new LinkedHashMap<>();
        for (Account other : accounts.values()) {
            if (other.contacts.containsKey(account.user)) {
                found.put(other.user, new String[] {"0", null, null, null});
            }
        }
        for (String peer : account.roster.keySet()) {
            Account friend = accounts.get(peer);
            for (Xml item : friend == null ? new ArrayList<Xml>() : friend.uploaded.values()) {
                String user = node(item.childText("jid"));
                String[] reason = found.get(user);
                if (reason == null || !"0".equals(reason[0])) {
                    int peers = reason == null ? 1 : Integer.parseInt(reason[1]) + 1;
                    String code = item.childText("reason") != null ? item.childText("reason") : "2";
                    found.put(user, new String[] {code, String.valueOf(peers),
                            item.childText("name"), item.childText("avatar")});
                }
            }
        }
        Xml query = new Xml("query").set("xmlns", "jabber:iq:recommend");
        for (Map.Entry<String, String[]> entry : found.entrySet()) {
            String user = entry.getKey();
            Account other = accounts.get(user);
            if (query.content.size() >= count || other == null || other == account
                    || account.roster.containsKey(user) || !account.recommended.add(user)) {
                continue;
            }
            String[] reason = entry.getValue();
            Xml card = other.vCard;
            String name = card != null && card.childText("FN") != null ? card.childText("FN")
                    : reason[2] != null ? reason[2] : user;
            String avatar = card != null && card.childText("AVATAR") != null
                    ? card.childText("AVATAR") : reason[3];
            query.add(new Xml("item").addText("jid", bare(user)).addText("fr-id", bare(user))
                    .addText("name", name).addText("avatar", avatar)
                    .addText("reason-code", reason[0]).addText("reason-param", reason[1]));
        }
        return query;
    }

    private void pushRecommendations(String user) {
        Session session = online(user);
        if (session == null) {
            return;
        }
        Xml query = recommendations(session.account, Integer.MAX_VALUE);
        if (query.content.isEmpty()) {
            return;
        }
        String id = "recommend" + token();
        List<String> users = new ArrayList<>();
        for (Xml item : query.children()) {
            users.add(node(item.childText("jid")));
        }
        session.account.pushes.put(id, users);
        session.send(new Xml("iq").set("type", "set").set("id", id).set("to", session.jid)
                .add(query));
    }

    // ------------------------------------------------------------------------ helpers

    private Session online(String user) {
        Session session = sessions.get(user);
        return session != null && session.available ? session : null;
    }

    private String bare(String user) {
        return user + "@" + domain;
    }

    private static String node(String jid) {
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    private static String domainOf(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/', Math.max(at, 0));
        return jid.substring(at + 1, slash > at ? slash : jid.length());
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** An ack to send once a message has reached its peer. */
    private static final class Ack {
        final Account sender;
        final Xml message;
        final String from;
        final Xml extension;

        Ack(Account sender, Xml message, String from, Xml extension) {
            this.sender = sender;
            this.message = message;
            this.from = from;
            this.extension = extension;
        }
    }

    private static final class Account {
        final String user;
        String password;
        String sessionToken;
        final Set<String> usedTokens = new HashSet<>();
        Xml vCard;
        /** Roster entries: the peer's user part and the name given to it. */
        final Map<String, String> roster = new LinkedHashMap<>();
        /** Uploaded address book: number and name. */
        final Map<String, String> contacts = new HashMap<>();
        /** Recommend upload items by the recommended user. */
        final Map<String, Xml> uploaded = new LinkedHashMap<>();
        final Set<String> recommended = new HashSet<>();
        /** Recommend pushes not answered yet, by packet id. */
        final Map<String, List<String>> pushes = new HashMap<>();
        /** Users who asked for this account's card. */
        final Set<String> askedBy = new HashSet<>();
        final List<Xml> offline = new ArrayList<>();
        /** For each kept message, the ack its sender gets on delivery (or null). */
        final List<Ack> offlineAcks = new ArrayList<>();
        int nextSeq = 1;

        Account(String user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    /** One client connection: the login, then its stanzas. */
    private final class Session implements Runnable {
        private final Socket socket;
        private Writer out;
        Account account;
        String jid;
        /** The token the roster upload is masked with. */
        String key;
        /** The st of a reauth answer on this connection. */
        String challenge;
        boolean available;
        Xml presence;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                InputStream in = socket.getInputStream();
                OutputStream rawOut = socket.getOutputStream();
                String result = "reauth";
                Map<String, String> header = null;
                for (int tries = 0; tries < 3 && "reauth".equals(result); tries++) {
                    header = readHeader(in);
                    result = authenticate(this, header);
                    boolean zlib = "success".equals(result) && "zlib".equals(header.get("compress"));
                    String st = "success".equals(result) ? key : "reauth".equals(result) ? challenge : null;
                    rawOut.write(("<?xml version='1.0' encoding='UTF-8'?><stream:stream"
                            + " xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " from='" + domain + "' id='" + token() + "' authType='" + result + "'"
                            + (st != null ? " st='" + st + "'" : "") + (zlib ? " compress='zlib'" : "")
                            + ">").getBytes(StandardCharsets.UTF_8));
                    rawOut.flush();
                }
                if (!"success".equals(result)) {
                    rawOut.write("</stream:stream>".getBytes(StandardCharsets.UTF_8));
                    socket.close();
                    return;
                }
                if ("zlib".equals(header.get("compress"))) {
                    // available() of a plain InflaterInputStream says 1 while open, which keeps
                    // the character decoder waiting for more than the stanza that has arrived
                    in = new InflaterInputStream(in, new Inflater(), 1024) {
                        public int available() {
                            return 0;
                        }
                    };
                    rawOut = new DeflaterOutputStream(rawOut, new Deflater(), 1024, true);
                }
                synchronized (this) {
                    out = new OutputStreamWriter(rawOut, StandardCharsets.UTF_8);
                }
                Xml.StanzaReader reader = new Xml.StanzaReader(
                        new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                Xml stanza;
                while ((stanza = reader.next()) != null) {
                    try {
                        handle(this, stanza);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                ended(this);
            }
        }

        synchronized void send(Xml stanza) {
            if (out == null) {
                return;
            }
            try {
                out.write(stanza.toString());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void close() {
            try {
                if (out != null) {
                    out.write("</stream:stream>");
                    out.flush();
                }
            } catch (IOException e) {
                // already gone
            }
            out = null;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A connection has ended: its account goes offline. */
    private synchronized void ended(Session session) {
        session.close();
        if (session.account == null || sessions.get(session.account.user) != session) {
            return;
        }
        sessions.remove(session.account.user);
        if (session.available) {
            session.available = false;
            broadcast(session.account, new Xml("presence").set("type", "unavailable")
                    .set("from", session.jid));
        }
    }

    /** Reads the client's <stream:stream ...> header byte by byte and returns its attributes. */
    private static Map<String, String> readHeader(InputStream in) throws IOException {
        while (true) {
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            int c;
            do {
                c = in.read();
            } while (c != '<' && c != -1);
            char quote = 0;
            while (c != -1) {
                c = in.read();
                if (quote == 0 && c == '>') {
                    break;
                }
                if (c == '\'' || c == '"') {
                    quote = quote == 0 ? (char) c : (quote == c ? 0 : quote);
                }
                tag.write(c);
            }
            if (c == -1) {
                throw new IOException("The client closed the connection");
            }
            String text = tag.toString("UTF-8");
            if (text.startsWith("?") || text.startsWith("!")) {
                continue;
            }
            if (!text.startsWith("stream:stream")) {
                throw new IOException("No stream header: <" + text + ">");
            }
            Map<String, String> attributes = new HashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(text);
            while (matcher.find()) {
                String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
                attributes.put(matcher.group(1), Xml.unescape(value));
            }
            return attributes;
        }
    }
}
