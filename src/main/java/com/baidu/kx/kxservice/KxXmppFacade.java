/*
 * Bridges the Android service to a Smack XMPP connection. The constructor builds the connection
 * configuration, registers packet parsers and creates one connection that later calls reuse. login
 * and reconnect read the stored credentials and authenticate. On success the nested listener
 * starts the heartbeat and tells every registered ConnectionChangedListener, and on failure or a
 * closed connection it tells them and may start a reconnect thread. Roster, vCard, presence,
 * recommendation and contact-upload calls all go through the same connection, and most of them
 * return false or null instead of throwing when it is not authenticated.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.service.HeartManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.smackx.recommend.IKxRecommendListener;
import com.baidu.kx.smackx.recommend.KxRecommend;
import com.baidu.kx.smackx.recommend.RecommendProvider;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.kx.smackx.packet.KxAuthPacket;
import com.baidu.kx.smackx.provider.KxVCardProvider;
import com.baidu.kx.smackx.provider.VCardMessageExtensionProvider;
import com.baidu.sim.util.AppConstants;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.MultipleAddressesProvider;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.search.UserSearch;
import com.baidu.kx.people.UserManager;
import org.jivesoftware.smack.ConnectionListener;

/**
 * 
 * 中介Android系统和Xmpp客户端（Smack）之间的交互
 */
public class KxXmppFacade {
    private static final String TAG = "KxXmppFacade";

    // --------------------------- Members ---------------------------
    // XMPP连接配置和状态类
    ConnectionConfiguration connectionConfiguration = null;
    /**
     * Built once in the constructor from connectionConfiguration and kept for the life of the
     * facade; login, reconnect, disconnect and shutdown all act on this same object.
     */
    XMPPConnection connection = null;
    
    // 聊天管理类
    KxChatManager chatManager;
    
    // 认证失败的错误标识
    private static final String AUTH_FAILURE_ERROR = "authentication-failure";
    
    // 好友信息
    RosterPacket rosterPacket;
    
    // 连接监听器
    KxXmppFacade.KxXmppConnectionListener connectionListener = null;
    // 连接状态的监听器
    final List connectionChangedListeners = new ArrayList();
    // 服务对象
    final KxService service;
    
    // 登录用户信息
    private String username;
    /**
     * username and password are overwritten by loadCredentials from stored config, so the values
     * passed to login are not the ones sent to auth.
     */
    private String password;
    private String resource;
    // 账户校验信息
    boolean loginFlag = false;
    // 好友列表
    private RosterAdapter roster;
    // 自己的信息
    private VCard personalVCard;
    // 重连标志
    static boolean reconnecting = false;
    
    // 在线状态
    private int priority;
    /**
     * priority, presenceMode and status keep the last values sent by setPresence, so setStatus can
     * reuse the priority and a later call can fall back to the previous mode and message.
     */
    private int presenceMode;
    private String status;
    
    // 心跳信息
    private static final String KEY_OS = "os";
    private static final String KEY_OS_VERSION = "osv";
    private static final String KEY_VERSION = "v";
    private static final String KEY_APP_VERSION = "an";
    private static final String OS_ANDROID = "android";
    
    // 优先级
    private static final int MIN_PRIORITY = -128;
    /**
     * setPresence clamps every requested priority into MIN_PRIORITY..MAX_PRIORITY, inclusive at
     * both ends.
     */
    private static final int MAX_PRIORITY = 128;
    
    // 服务名
    String serviceName;

    /**
     * The server part of the stored account name becomes the XMPP service name, for example
     * "user@host" gives "host"; an empty stored name falls back to the fixed default. configure
     * must run before the XMPPConnection is built, because it fills the configuration object the
     * connection receives and registers the parsers packets will need.
     */
    public KxXmppFacade(String host, int port, KxService service) {
        connectionConfiguration = new ConnectionConfiguration(host, port);
        String userNameWithDomain = UtilConfig.getString("account_username");
        if (!userNameWithDomain.equals("")) {
            serviceName = StringUtils.parseServer(userNameWithDomain);
        } else {
            serviceName = "im.service.example";
        }
        connectionConfiguration.setServiceName(serviceName);
        configure();
        connection = new XMPPConnection(connectionConfiguration);
        connectionListener = new KxXmppFacade.KxXmppConnectionListener(this);
        this.service = service;
        personalVCard = new VCard();
    }

    /**
     * Registers parsers in the process-wide ProviderManager singleton, keyed by element name and
     * namespace, so they apply to any connection in the process and not only to this facade.
     */
    private void registerProviders(ProviderManager pm) {
        // 设置用于黑名单和隐式状态的IQProvider
        pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());

        // 设置用于离线消息的PacketExtensionProvider
        pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());

        // 设置用于创建ChatState信息包的PacketExtensionProvider
        ChatStateExtension.Provider chatStateProvider = new ChatStateExtension.Provider();
        // One ChatStateExtension.Provider instance serves all five chat-state element names, which
        // share the same namespace.
        pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates",
                chatStateProvider);
        pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", chatStateProvider);

        // 设置用于创建私有数据Iq包的IqProvider
        pm.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());

        // 设置用于创建Time信息包的IqProvider
        try {
            // The Class overload lets Smack build the IQ from the class itself; if the class
            // cannot be loaded, only a log line is written and jabber:iq:time packets get no
            // parser.
            pm.addIQProvider("query", "jabber:iq:time",
                    Class.forName("org.jivesoftware.smackx.packet.Time"));
        } catch (ClassNotFoundException e) {
            KxLog.logVerbose("TestClient", "Can't load class for org.jivesoftware.smackx.packet."
                    + "Time");
        }

        // 设置用于创建Roster Exchange信息包的PacketExtensionProvider
        pm.addExtensionProvider("x", "jabber:x:roster", new RosterExchangeProvider());

        // 设置用于创建Message Event请求和通知的PacketExtensionProvider
        pm.addExtensionProvider("x", "jabber:x:event", new MessageEventProvider());

        // XHTML
        pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im",
                new XHTMLExtensionProvider());

        // 设置用于创建群聊邀请信息包的PacketExtensionProvider
        pm.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());

        // 设置用于创建 service discovery信息包(items & info)的IQProvider
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
                new DiscoverItemsProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
                new DiscoverInfoProvider());

        // 设置用于创建data forms定制信息包的PacketExtensionProvider
        pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());

        // 设置用于创建群组聊天（MUC）特殊信息包的PacketExtensionProvider
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());

        // 版本信息
        try {
            // Same Class-based registration as for Time; a missing class is only logged.
            pm.addIQProvider("query", "jabber:iq:version",
                    Class.forName("org.jivesoftware.smackx.packet.Version"));
        } catch (ClassNotFoundException e) {
            KxLog.logVerbose("TestClient", "Can't load class for org.jivesoftware.smackx.packet.Version");
        }

        // VCard, with the version, schools and companys the stock provider does not read
        pm.addIQProvider("vCard", "vcard-temp", new KxVCardProvider());

        // 设置离线消息请求类
        pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
                new OfflineMessageRequest.Provider());
        pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline",
                new OfflineMessageInfo.Provider());

        // 最后活动
        pm.addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());

        // 用户搜索
        pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());

        // 共享群组
        pm.addIQProvider("sharedgroup",
                "http://www.jivesoftware.org/protocol/sharedgroup", new SharedGroupsInfo.Provider());

        // 地址
        pm.addExtensionProvider("addresses", "http://jabber.org/protocol/address",
                new MultipleAddressesProvider());

        // FileTransfer
        pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams",
                new BytestreamsProvider());
        pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new OpenIQProvider());
        pm.addIQProvider("close", "http://jabber.org/protocol/ibb", new CloseIQProvider());
        pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());
        
        //推荐
        pm.addIQProvider("query", "jabber:iq:recommend",new RecommendProvider());
        
        // Parses the vcardx extension carried inside message packets, separate from the vCard IQ
        // parser registered above.
        pm.addExtensionProvider("x", "http://jabberd.org/protocol/vcardx", new VCardMessageExtensionProvider());
    }

    /**
     * Writes the caller's data into the shared personalVCard that saveVCard then sends. The
     * version is raised by one, so a card read as version 4 is saved as version 5 and a later
     * checkVCardUpdate sees it as newer.
     */
    private void fillVCard(VCardInfo vCardInfo) {
        personalVCard.setVersion(vCardInfo.getVersion() + 1);
        personalVCard.setField("FN", vCardInfo.getName());
        personalVCard.setField("PHONE", vCardInfo.getAccountId());
        personalVCard.setField("BDAY", vCardInfo.getBirthday());
        personalVCard.setField("AVATAR", vCardInfo.getAvatarUrl());
        personalVCard.setField("MALE", String.valueOf(vCardInfo.getSex()));
        personalVCard.setField("EMAIL", vCardInfo.getEmail());
        personalVCard.setSchools(vCardInfo.getSchools());
        personalVCard.setCompanys(vCardInfo.getCompanys());
    }

    /**
     * 
     * 配置连接,包括注册之前连接的类和基本的设置
     * 
     */
    private void configure() {
        // XMPP连接配置
        connectionConfiguration.setDebuggerEnabled(KxLog.isEnabled());
        // Sets compression, automatic reconnection, SASL and sending presence at login. The roster
        // is not fetched at login; getRoster builds it on demand.
        connectionConfiguration.setCompressionEnabled(true);
        connectionConfiguration.setReconnectionAllowed(true);
        connectionConfiguration.setRosterLoadedAtLogin(false);
        connectionConfiguration.setSASLAuthenticationEnabled(true);
        connectionConfiguration.setSendPresence(true);
        connectionConfiguration.setTruststoreType("BKS");
        // TLS certificates are checked against the BKS trust store at the Android system path
        // given here.
        connectionConfiguration.setTruststorePath("/system/etc/security/cacerts.bks");

        // 注册之前连接的类
        ProviderManager pm = ProviderManager.getInstance();
        registerProviders(pm);
    }

    /**
     * parseName keeps only the part before "@", so "user@host" becomes "user". The resource is
     * always the fixed string here, which replaces any value login read from settings. Returns
     * true only when both username and password are non-empty, and only then copies the username
     * into AppConstants.CACHED_VALUE.
     */
    private boolean loadCredentials() {
        username = StringUtils.parseName(UtilConfig.getString("account_username", ""));
        password = UtilConfig.getString("account_password", "");
        resource = "mobile_android_v2.2";
        if (!"".equals(username) && !"".equals(password)) {
            KxLog.logVerbose(TAG, "mLogin:" + username + ",mPassword***");
            AppConstants.CACHED_VALUE = username;
            return true;
        }
        KxLog.logVerbose(TAG, "isGetInfoSuccess.getInfo failed. user or password is null.");
        return false;
    }

    // --------------------------------------------------------------------------- Service
    // Adaptee---------------------------------------------------------------------------/
    /**
     * 
     * 开始心跳,每300秒（5分钟）一次循环
     * 
     */
    final void startHeartbeat() {
        // Without a service there is no Android context to start the HeartManager with, so no
        // heartbeat runs.
        if (service == null) {
            KxLog.logVerbose(TAG, "startHeart.mService is null.");
            return;
        }
        // 300000 ms is the 300-second period; the action string names the heartbeat broadcast.
        HeartManager heartManager = HeartManager.getInstance(
                "com.baidu.kx.heart.action",
                300000L);
        heartManager.start(service.getApplicationContext());
    }

    private void stopHeartbeat() {
        KxLog.logVerbose(TAG, "shutdown.heartManager.stop");
        // Asks for the manager with the same action and interval that startHeartbeat uses before
        // shutting it down.
        HeartManager heartManager = HeartManager.getInstance(
                "com.baidu.kx.heart.action",
                300000L);
        heartManager.shutdown();
    }
    
    /**
     * 构建设备信息
     */
    private HashMap buildDeviceInfo() {
        // Holds at most four entries: "os" is always "android", and "osv", "v" and "an" are added
        // only when their values are non-null. The "v" key holds the IMEI value, not an app
        // version. Without a service only "os" and possibly "osv" are present.
        HashMap info = new HashMap();
        info.put(KEY_OS, OS_ANDROID);
        String osv = Util.getOsVersion();
        if (osv != null) {
            info.put(KEY_OS_VERSION, osv);
        }
        if (service != null) {
            String imei = Util.getImei(service.getApplicationContext());
            if (imei != null) {
                info.put(KEY_VERSION, imei);
            }
            String versioncode = Util.getVersionCode(service);
            if (versioncode != null) {
                info.put(KEY_APP_VERSION, versioncode);
            }
        }
        return info;
    }

    /**
     * 
     * 获取来自后台推荐的信息
     * 
     * @param isFirstTime
     * @return
     */
    public List getRecommendations(boolean isFirstTime) {
        // Returns null both when the connection is not authenticated and when the request throws;
        // otherwise it returns the items field that requestRecommend filled.
        List recommendItems = null;
        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            KxLog.logVerbose(TAG, "KxXmppFacade.getKxRecommend.mXMPPConnection is "
                    + "null or not connected or not authenticated.");
            return recommendItems;
        }
        KxRecommend kxRecommend = new KxRecommend(connection);
        // isFirstTime is handed to KxRecommend before the request is sent, so it must be set
        // before requestRecommend.
        kxRecommend.setFirstTime(isFirstTime);
        try {
            kxRecommend.requestRecommend();
        } catch (XMPPException e) {
            e.printStackTrace();
            return recommendItems;
        }
        recommendItems = kxRecommend.items;
        return recommendItems;
    }

    public void setStatus(int socialStatus, String socialStatusMessage) {
        // Keeps the priority from the last setPresence call; before any call that field is 0.
        setPresence(socialStatus, socialStatusMessage, priority);
    }

    /**
     * Sends a fresh available presence. A null message reuses the last status. A status code that
     * toPresenceMode maps to null keeps the previous mode and leaves presenceMode unchanged.
     * Priority is clamped before it is stored and sent, for example 200 becomes 128 and -300
     * becomes -128.
     */
    public void setPresence(int socialStatus, String socialStatusMessage,
            int socialPriority) {
        Presence presence = new Presence(Type.available);
        if (socialStatusMessage == null) {
            socialStatusMessage = status;
        }
        presence.setStatus(socialStatusMessage);
        status = socialStatusMessage;
        Mode presenceMode = PresenceUtils.toPresenceMode(socialStatus);
        if (presenceMode != null) {
            presence.setMode(presenceMode);
            this.presenceMode = socialStatus;
        } else {
            presence.setMode(PresenceUtils.toPresenceMode(this.presenceMode));
        }
        if (socialPriority < MIN_PRIORITY) {
            socialPriority = MIN_PRIORITY;
        }
        if (socialPriority > MAX_PRIORITY) {
            socialPriority = MAX_PRIORITY;
        }
        priority = socialPriority;
        presence.setPriority(socialPriority);
        // Sends with no connection-state check; this relies on the caller having logged in.
        connection.sendPacket(presence);
    }

    public void addRosterListener(IRosterListener rosterListener) {
        // Goes through getRoster, so the first listener also creates the RosterAdapter if the
        // connection has a roster.
        if (getRoster() == null || rosterListener == null) {
            return;
        }
        roster.addListener(rosterListener);
    }

    public void setRecommendListener(IKxRecommendListener kxRecommendListener) {
        if (kxRecommendListener == null || connection == null) {
            KxLog.logVerbose(TAG, "kxRecommendListener or mXMPPConnection is null.");
        } else {
            // The listener is stored on the connection itself, so recommendation callbacks reach
            // it whether or not getRecommendations is ever called.
            connection.setIKxRecommendListener(kxRecommendListener);
        }
    }

    /**
     * Hands the same reason to onError on every registered listener; a null reason is passed on as
     * null and only skips the log line.
     */
    public void notifyConnectionClose(String reason) {
        if (reason != null) {
            KxLog.logVerbose(TAG, "KxConnectionListener.notifyConnectionClose:" + reason);
        }
        Iterator iter = connectionChangedListeners.iterator();
        ConnectionChangedListener listener = null;
        while (iter.hasNext()) {
            listener = (ConnectionChangedListener) iter.next();
            listener.onError(reason);
        }
    }

    /**
     * Sets loginFlag to true and returns false in every case.
     */
    public boolean setLoginFlag() {
        loginFlag = true;
        return false;
    }

    /**
     * A listener that is already registered is not added again, so it is not called twice, and
     * true is still returned.
     */
    public boolean addConnectionListener(ConnectionChangedListener connectionListener) {
        if (connectionListener == null) {
            KxLog.logVerbose(TAG, "add kxConnectionListener is null");
            return false;
        }
        if (!connectionChangedListeners.contains(connectionListener)) {
            connectionChangedListeners.add(connectionListener);
        }
        return true;
    }

    /**
     * Returns false without touching the card when the connection is not authenticated. Otherwise
     * fillVCard changes the shared personalVCard before the save, so if the save fails the local
     * card still holds the new fields and the raised version.
     */
    public boolean saveVCard(VCardInfo myVCard) {
        boolean updateSuccess = false;
        if (personalVCard == null) {
            KxLog.logVerbose(TAG, "KxXmppFacade.writeVCard.personalVCard is null.");
            return updateSuccess;
        }
        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            KxLog.logVerbose(TAG,
                    "KxXmppFacade.checkVCardUpdate.mXMPPConnection "
                            + "is null or not connected or not authenticated.");
            return updateSuccess;
        }
        fillVCard(myVCard);
        try {
            personalVCard.save(connection);
            updateSuccess = true;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return updateSuccess;
    }

    /**
     * Uses the roster field directly rather than getRoster, so it returns false until something
     * else has created the adapter.
     */
    public boolean uploadContact(String packetId, String jsonStringRoster) {
        if (roster == null) {
            KxLog.logVerbose(TAG, "uploadContact.mRoster is null.");
            return false;
        }
        return roster.addContact(packetId, jsonStringRoster);
    }

    /**
     * Order matters. A new rosterPacket is created, then loadCredentials replaces username,
     * password and resource with stored values, then auth runs. On auth failure the connect flag
     * is reset and connectionClosed notifies listeners and schedules a reconnect. The chat manager
     * is made once and kept across logins. Returns true once auth passes, even if the
     * authenticated check afterwards fails and onLoginSuccess is not called.
     */
    public boolean login(String aUsername, String aPassword, String packetId) {
        KxLog.logVerbose(TAG, "KxXmppFacade.login");
        username = aUsername;
        password = aPassword;
        resource = UtilConfig.getString("settings_key_resource", "mobile_android_v2.2");
        // Starts a fresh batch for addUploadContact and sendUploadContacts.
        rosterPacket = new RosterPacket();
        KxLog.logVerbose(TAG, "finish init mLogin and password and mResource and rosterPacket.");
        if (!loadCredentials()) {
            KxLog.logVerbose(TAG, "KxXmppFacade.isGetInfoSuccess failed.");
            return false;
        }
        if (!connection.auth(username, password, resource, service)) {
            connection.resetConnectFlag();
            connectionListener.connectionClosed();
            return false;
        }
        
        if (chatManager == null) {
            chatManager = new KxChatManager(connection.getChatManager(), service,serviceName);
        }
        
        if (connection.isConnected() && connection.isAuthenticated()) {
            KxLog.logVerbose(TAG, "KxXmppFacade.login.loginSuccess.");
            // Clearing the shared flag lets scheduleReconnect start a new reconnect thread after a
            // later disconnect.
            reconnecting = false;
            connectionListener.onLoginSuccess();
        }
        return true;
    }

    /**
     * Sets the session token of the next login; null makes it a fresh login with a new token.
     */
    public void setSession(String sessionToken) {
        KxAuthPacket.INSTANCE.setSessionToken(sessionToken);
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Like addRosterListener, this goes through getRoster, which may create the adapter just to
     * remove a listener.
     */
    public void removeRosterListener(IRosterListener rosterListener) {
        if (getRoster() == null || rosterListener == null) {
            return;
        }
        roster.removeListener(rosterListener);
    }

    /**
     * Requires login to have created rosterPacket first. Items collect until sendUploadContacts
     * sends them.
     */
    public void addUploadContact(String aPacketId, String jsonStringRosterItem) {
        // The packet id and JSON text become the two fields of the roster item; nothing is sent
        // until sendUploadContacts.
        RosterPacket.Item rosterItemPresence = new RosterPacket.Item(aPacketId, jsonStringRosterItem);
        rosterPacket.addRosterItem(rosterItemPresence);
    }

    /**
     * Returns true for any non-null listener, whether or not it was registered.
     */
    public boolean removeConnectionListener(ConnectionChangedListener connectionListener) {
        if (connectionListener == null) {
            KxLog.logVerbose(TAG, "remove kxConnectionListener is null");
            return false;
        }
        connectionChangedListeners.remove(connectionListener);
        return true;
    }

    /**
     * Returns false and leaves queued items in place when no roster adapter exists yet. Otherwise
     * it stamps the packet with the caller's id and the stored roster version ("0" if none),
     * uploads it, and replaces it with an empty packet so the next batch starts clean, whatever
     * the upload result.
     */
    public boolean sendUploadContacts(String packetId) {
        boolean result = false;
        if (roster != null) {
            synchronized (rosterPacket) {
                rosterPacket.setPacketID(packetId);
                rosterPacket.setVersion(UtilConfig.getString("roster_version", "0"));
                KxLog.logVerbose(TAG, "contact:" + rosterPacket.toXML());
                result = roster.uploadContacts(rosterPacket);
                rosterPacket = null;
                rosterPacket = new RosterPacket();
            }
        }
        return result;
    }

    /**
     * Adds the connection listener only when the connection is not already authenticated, and
     * always returns true.
     */
    public boolean prepareConnection() {
        KxLog.logVerbose(TAG, "connect");
        if (connection.isConnected() && connection.isAuthenticated()) {
            KxLog.logVerbose(TAG, "had login");
        } else {
            connection.addConnectionListener(connectionListener);
        }
        return true;
    }

    public void disconnect() {
        KxLog.logVerbose(TAG, "KxXmppFacade.disconnect");
        // An open but unauthenticated connection is left as it is.
        if (connection != null && connection.isAuthenticated()) {
            connection.disconnect();
        }
    }
    
    /**
     * Runs the connect and login work on a FacadeThread so the calling thread is not blocked.
     */
    public void connectAndLoginAsync() {
        new FacadeThread(this).start();
    }
    
    /**
     * reconnectingIn(-1) first tells listeners onDisconnected, as a "connecting now" signal. The
     * auth and failure handling then mirrors login, but without creating the chat manager or a new
     * rosterPacket. If no stored credentials exist it returns quietly and no reconnect is
     * scheduled.
     */
    public void reconnect() {
        connectionListener.reconnectingIn(-1);
        if (!loadCredentials()) {
            return;
        }
        KxLog.logVerbose(TAG, "mLogin, mPassword, mResource\ufffd\ufffd" + username + ",***,"
                + resource);
        if (!connection.auth(username, password, resource, service)) {
            KxLog.logVerbose(TAG, "mXMPPConnection.auth is false.");
            connection.resetConnectFlag();
            connectionListener.connectionClosed();
            return;
        }
        KxLog.logVerbose(TAG, "reconnect.connectAndLogin.mAdaptee.isConnected():"
                + connection.isConnected() + ",mAdaptee.isAuthenticated():"
                + connection.isAuthenticated());
        if (connection.isConnected() && connection.isAuthenticated()) {
            reconnecting = false;
            connectionListener.onLoginSuccess();
        }
    }
    
    /**
     * A connected and authenticated session sends its heartbeat on a new thread. Otherwise
     * connectionClosedOnError(null) tells listeners onError(null) and schedules a reconnect; the
     * auth-failure check is skipped because the exception is null.
     */
    public void checkConnection() {
        if (connection == null) {
            KxLog.logVerbose(TAG, "sendHeart.mXMPPConnection is null.");
            return;
        }
        if (connection.isConnected() && connection.isAuthenticated()) {
            new Thread(new HeartbeatTask(this)).start();
        } else {
            KxLog.logVerbose(TAG, "mXMPPConnection is not connected or authenticated.");
            connectionListener.connectionClosedOnError(null);
        }
    }
    
    /**
     * Stops the heartbeat and drops the cached roster, so a later getRoster builds a new adapter
     * from the connection.
     */
    public void shutdown() {
        stopHeartbeat();
        roster = null;
        connection.shutdown();
    }

    public void startBackgroundTask() {
        new Thread(new FacadeTask(this)).start();
    }
    
    /**
     * In user mode 2 no reconnect is tried: listeners get onError("UserModeSMS") instead. The
     * static reconnecting flag lets only one ReconnectThread start until a successful login or
     * reconnect clears it. The daemon thread does not keep the process alive.
     */
    public void scheduleReconnect() {
        KxLog.logVerbose(TAG, "\ufffd\u0436\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\ufffdreconnect.isAllowedReconnect..."
                + UtilConfig.getBoolean("isAgreeKx"));
        if (2 == UtilConfig.getInteger("UserMode")) {
            notifyConnectionClose("UserModeSMS");
            return;
        }
        KxLog.logVerbose(TAG, "\ufffd\u0436\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\ufffdreconnect.reconnecting..." + reconnecting);
        if (!reconnecting) {
            reconnecting = true;
            Thread reconnectionThread = new ReconnectThread(this);
            reconnectionThread.setName("Kx Reconnection Manager");
            reconnectionThread.setDaemon(true);
            reconnectionThread.start();
            KxLog.logVerbose(TAG, "reconnect.reconnectionThread.start");
        }
    }

    /**
     * Builds the adapter lazily and caches it. It returns null, and caches nothing, while the
     * connection has no roster, so later calls try again.
     */
    public RosterAdapter getRoster() {
        KxLog.logVerbose(TAG, "getRoster");
        if (roster != null) {
            return roster;
        }
        Roster xmppRoster = connection.getRoster();
        if (xmppRoster == null) {
            return null;
        }
        KxLog.logVerbose(TAG, "new RosterAdapter");
        roster = new RosterAdapter(xmppRoster, service);
        return roster;
    }
    
    public boolean isConnected() {
        // Only authentication is checked, not the socket state that other methods also test.
        return connection.isAuthenticated();
    }
    
    public KxChatManager getChatManager() {
        return chatManager;
    }
    /**
     * Remembers the local version, loads the server card into personalVCard, and reports true when
     * the server's version is higher, for example 3 locally against 5 on the server. The fields
     * loaded from the server stay, but the version is set back to 3, so the next check against the
     * same server card returns true again.
     */
    public boolean checkVCardUpdate() {
        boolean isPersonalVCardUpdated = false;
        if (personalVCard == null) {
            KxLog.logVerbose(TAG, "KxXmppFacade.checkVCardUpdate.personalVCard is null.");
            return isPersonalVCardUpdated;
        }
        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            KxLog.logVerbose(TAG,
                    "KxXmppFacade.checkVCardUpdate.mXMPPConnection "
                            + "is null or not connected or not authenticated.");
            return isPersonalVCardUpdated;
        }
        int version = personalVCard.getVersion();
        try {
            personalVCard.load(connection);
        } catch (XMPPException e) {
            e.printStackTrace();
            return isPersonalVCardUpdated;
        }
        if (version < personalVCard.getVersion()) {
            personalVCard.setVersion(version);
            isPersonalVCardUpdated = true;
        }
        return isPersonalVCardUpdated;
    }
    
    public VCardInfo loadVCard() {
        VCardInfo myVCard = null;
        if (personalVCard == null) {
            KxLog.logVerbose(TAG, "KxXmppFacade.getVCard.personalVCard is null.");
            return myVCard;
        }
        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            KxLog.logVerbose(TAG,
                    "KxXmppFacade.checkVCardUpdate.mXMPPConnection "
                            + "is null or not connected or not authenticated.");
            return myVCard;
        }
        // Type 0 is set before every load; the same card object is reused for checks and saves.
        personalVCard.setVCardType(0);
        try {
            personalVCard.load(connection);
        } catch (XMPPException e) {
            e.printStackTrace();
            return myVCard;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return myVCard;
        }
        // A new VCardInfo is built from the shared card each time, so callers never hold
        // personalVCard itself.
        myVCard = new VCardInfo(personalVCard);
        return myVCard;
    }
    
    public void onStop() {
    }

    /**
     * Turns Smack connection events and the facade's own login and reconnect results into calls on
     * the facade's listener list. It reads and changes facade state directly: chatManager, the
     * heartbeat and reconnect scheduling.
     */
    static class KxXmppConnectionListener implements ConnectionListener {
        final KxXmppFacade facade;

        KxXmppConnectionListener(KxXmppFacade facade) {
            this.facade = facade;
        }

        /**
         * Called by login and reconnect once the connection is authenticated. It creates the chat
         * manager if login has not, starts the heartbeat, then tells each listener onLoggedIn.
         */
        public void onLoginSuccess() {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.loginSuccess");
            if (facade.chatManager == null) {
                KxLog.logVerbose("KxXmppFacade",
                        "login success but mChatManager is null, so init chatManager.");
                facade.chatManager = new KxChatManager(
                        facade.connection.getChatManager(), facade.service, facade.serviceName);
            }
            facade.startHeartbeat();
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onLoggedIn();
            }
        }

        /**
         * Every close leads to scheduleReconnect, which does nothing new in user mode 2 or while a
         * reconnect thread is already running.
         */
        @Override
        public void connectionClosed() {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.connectionClosed");
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onError(null);
            }
            facade.scheduleReconnect();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.connectionClosedOnError");
            String errorMessage = null;
            if (e != null) {
                errorMessage = e.toString();
            }
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onError(errorMessage);
            }
            if (facade.service != null && e != null && e instanceof XMPPException) {
                if (errorMessage.indexOf("authentication-failure") > -1) {
                    KxLog.logVerbose("KxXmppFacade", "authentication-failure:to getInfo.");
                    UserManager.getInstance().checkRegisterState(facade.service);
                }
            }
            facade.scheduleReconnect();
        }

        @Override
        public void reconnectingIn(int seconds) {
            // -1 is the value reconnect() passes to mean a connection attempt is starting, which
            // listeners hear as onDisconnected; any other value is forwarded as a countdown
            // through onReconnecting.
            if (-1 == seconds) {
                KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.connecting");
                Iterator iter = facade.connectionChangedListeners.iterator();
                ConnectionChangedListener listener = null;
                while (iter.hasNext()) {
                    listener = (ConnectionChangedListener) iter.next();
                    listener.onDisconnected();
                }
            } else {
                Iterator iter = facade.connectionChangedListeners.iterator();
                ConnectionChangedListener listener = null;
                while (iter.hasNext()) {
                    listener = (ConnectionChangedListener) iter.next();
                    listener.onReconnecting(seconds);
                }
            }

        }

        /**
         * The reconnect thread has ended: listeners hear onConnected when the connection is up,
         * otherwise onDisconnected.
         */
        public void onReconnectEnd() {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.reconnectEnd");
            if (facade.connection.isConnected() && facade.connection.isAuthenticated()) {
                reconnectionSuccessful();
                return;
            }
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onDisconnected();
            }
        }

        @Override
        public void reconnectionFailed(Exception e) {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.reconnectionFailed");
            String errorMessage = null;
            if (e != null) {
                errorMessage = e.toString();
            }
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onError(errorMessage);
            }
        }

        @Override
        public void reconnectionSuccessful() {
            KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.reconnectionSuccessful");
            Iterator iter = facade.connectionChangedListeners.iterator();
            ConnectionChangedListener listener = null;
            while (iter.hasNext()) {
                listener = (ConnectionChangedListener) iter.next();
                listener.onConnected();
            }
        }
    }
}
