/*
 * Runs the app's long-lived background work and ties its parts together. On create it publishes
 * itself as the static instance, builds the IM facade and its connection settings, and starts the
 * contact, call-log and message services, counting the first two loads with listeners. It then
 * registers the network receiver and the SIM observer, starts the heartbeat and logs in a
 * registered user. Logins run on worker threads, and their results come back through
 * ConnectionState, whose setConnection posts a task to the main-thread handler that hands the
 * connection to the contact and message services. Static switches and listener lists act on the
 * current instance, and onDestroy undoes the registrations.
 */
package com.baidu.kx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.calllog.CallLogService;
import com.baidu.kx.service.contact.ContactGroupManager;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.kx.service.message.MessageService;
import com.baidu.sim.util.AppConstants;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.ServerConfig;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.jivesoftware.smack.ConnectionConfiguration;

/**
 * The app's background hub. It starts the contact, call-log and message services, holds the IM
 * connection and its login, watches the network and the heartbeat alarm, and tells bound screens
 * when the local data has loaded. Screens bind it in-process and cast the binder to LocalBinder.
 */
public class KxService extends Service {

    private static final String TAG = "KxService";

    /**
     * The provider that holds the SIM card names; SimChangeObserver reloads them when it changes.
     */
    private static final Uri SIM_INFO_URI = Uri
            .parse("content://com.sec.provider.simcardmanagement/registerinfo");

    /**
     * Time the network gets to settle after it comes back before a reconnect is tried.
     */
    static final long RECONNECT_DELAY_MS = 3000L;

    /**
     * Tags that a ServiceLoadListener passes back to onServiceLoaded; any value other than
     * PART_CALLLOG is taken as the contacts.
     */
    private static final int PART_CONTACTS = 0;
    private static final int PART_CALLLOG = 1;

    /**
     * Static, so listeners can register before the service exists and stay registered across
     * restarts; each list is guarded by synchronizing on itself.
     */
    private static final List netWorkChangedListeners = new ArrayList();
    private static final List updateServices = new ArrayList();

    /**
     * The running instance, which the static switches act on; null while the service is not
     * created.
     */
    private static KxService instance = null;

    /**
     * Cleared when the user turns down a forced update; no login starts while it is false.
     */
    private static boolean enabled = true;

    /**
     * Made in onCreate; connect, restart and closeConnection use it without a null check, so they
     * need onCreate to have run.
     */
    KxXmppFacade xmppFacade;
    boolean loginInProgress = false;
    /**
     * The account copied in connect just before the login worker starts.
     */
    String userName;
    String password;
    /**
     * Message 1000 reloads the SIM names; runnables posted here run on the main thread.
     */
    Handler handler = new SimNameHandler(this);

    /**
     * Returned from every onBind, so all bound clients share one binder.
     */
    private final IBinder binder = new KxService.LocalBinder(this);
    /**
     * Listeners waiting for the first full load. Its lock also guards the two loaded flags and the
     * setting of initCompleted.
     */
    private final List initListeners = new ArrayList();
    private final KxService.ConnectionState connectionState = new KxService.ConnectionState(this);
    private ConnectionConfiguration connectionConfig;
    private KxService.NetWorkBroadcastReceiver netWorkReceiver;
    private SimChangeObserver simChangeObserver;
    private boolean contactsLoaded = false;
    private boolean callLogLoaded = false;
    /**
     * Volatile, so isReady and isInitCompleted can read it without the lock; the shown code only
     * ever turns it true, once.
     */
    private volatile boolean initCompleted = false;
    /**
     * True from onCreate until onDestroy begins.
     */
    private volatile boolean running = false;

    /**
     * A null listener or one already registered is ignored, so each listener hears a change once
     * from this list.
     */
    public static void addNetWorkChangedListener(KxService.NetWorkChangedListener listener) {
        synchronized (netWorkChangedListeners) {
            if (listener != null && !netWorkChangedListeners.contains(listener)) {
                netWorkChangedListeners.add(listener);
            }
        }
    }

    public static void removeNetWorkChangedListener(KxService.NetWorkChangedListener listener) {
        synchronized (netWorkChangedListeners) {
            netWorkChangedListeners.remove(listener);
        }
    }

    /**
     * Update services hear network changes together with the listeners, and notifyNetWorkChanged
     * casts each one to NetWorkChangedListener, so a registered service must implement it.
     */
    public static void registerUpdateService(UpdateService service) {
        synchronized (updateServices) {
            if (service != null && !updateServices.contains(service)) {
                updateServices.add(service);
            }
        }
    }

    public static void unregisterUpdateService(UpdateService service) {
        synchronized (updateServices) {
            updateServices.remove(service);
        }
    }

    /**
     * Tells the registered listeners and update services, on the caller's thread, whether the
     * network is up. Copies are walked so a listener may unregister itself.
     */
    static void notifyNetWorkChanged(boolean connected) {
        // No lock is held while the callbacks run. A listener removed mid-walk still hears this
        // change, and one registered in both lists hears it twice.
        List listeners;
        synchronized (netWorkChangedListeners) {
            listeners = new ArrayList(netWorkChangedListeners);
        }
        synchronized (updateServices) {
            listeners.addAll(updateServices);
        }
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((KxService.NetWorkChangedListener) it.next()).onNetWorkChanged(connected);
        }
    }

    /**
     * The user's switch for the IM connection. Off puts the user in SMS mode (user mode 2, in
     * which nothing reconnects) and closes the connection; on returns to user mode 1, and the
     * caller then logs in.
     */
    public static void setOpen(boolean open) {
        KxLog.logVerbose(TAG, "setOpen:" + open);
        // The mode is stored even when no service is running; opening never logs in by itself.
        UserManager.getInstance().setUserMode(open ? 1 : 2);
        if (!open && instance != null) {
            instance.enterSmsMode();
        }
    }

    /**
     * Disabling closes the connection and stops the service until it is enabled again.
     */
    public static void setEnabled(boolean enable) {
        KxLog.logVerbose(TAG, "setEnabled:" + enable);
        // The flag is static and outlives this instance: a service created later still refuses
        // connect() until setEnabled(true).
        enabled = enable;
        if (!enable && instance != null) {
            instance.shutdown();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KxLog.logVerbose(TAG, "onCreate");
        // Published before the services start, so the static switches act on this instance from
        // here on.
        instance = this;
        running = true;
        UserManager userManager = UserManager.getInstance();
        userManager.setService(this);

        // The facade is built before the configuration, which takes the facade's service name.
        xmppFacade = new KxXmppFacade(ServerConfig.CHAT_HOST, ServerConfig.XMPP_PORT, this);
        connectionConfig = new ConnectionConfiguration(ServerConfig.CHAT_HOST,
                ServerConfig.XMPP_PORT, xmppFacade.getServiceName());

        // Each load listener carries its part tag, and onServiceLoaded completes init once both
        // have reported, in either order.
        ContactService.getInstance().init(
                new KxService.ServiceLoadListener(this, PART_CONTACTS), this);
        // Wired before the load starts; every call-log result later reaches
        // CallLogManager.onInitComplete through onServiceLoaded.
        CallLogManager.getInstance().setCallLogService(CallLogService.getInstance());
        CallLogService.getInstance().start(
                new KxService.ServiceLoadListener(this, PART_CALLLOG), this);
        // The message service gets no load listener, so it takes no part in initCompleted.
        MessageService.getInstance().setService(this);
        MessageService.getInstance().init(null, this);

        // One receiver takes connectivity changes and both alarms; onDestroy unregisters it.
        netWorkReceiver = new KxService.NetWorkBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AppConstants.ACTION_HEART);
        filter.addAction(AppConstants.ACTION_WEIBO);
        registerReceiver(netWorkReceiver, filter);

        simChangeObserver = new SimChangeObserver(this, handler);
        // notifyForDescendants is true, so changes under any child of the URI also reach the
        // observer.
        getContentResolver().registerContentObserver(SIM_INFO_URI, true, simChangeObserver);

        HeartManager.getInstance(AppConstants.ACTION_HEART, AppConstants.HEART_INTERVAL_MS)
                .start(this);

        // A registered user who has not chosen SMS mode logs in at once.
        if (userManager.isRegistered() && userManager.getUserMode() != 2) {
            userManager.handleLoginState();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        KxLog.logVerbose(TAG, "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        KxLog.logVerbose(TAG, "onDestroy");
        // Cleared first, so isRunning reads false while the teardown runs.
        running = false;
        if (netWorkReceiver != null) {
            unregisterReceiver(netWorkReceiver);
            // Cancelled after unregistering, so no new change can schedule another wait and any
            // pending reconnect is dropped.
            netWorkReceiver.cancelReconnect();
            netWorkReceiver = null;
        }
        if (simChangeObserver != null) {
            getContentResolver().unregisterContentObserver(simChangeObserver);
            simChangeObserver = null;
        }
        HeartManager.getInstance(AppConstants.ACTION_HEART, AppConstants.HEART_INTERVAL_MS)
                .shutdown();
        CallLogService.getInstance().stop();
        if (xmppFacade != null) {
            xmppFacade.startBackgroundTask();
        }
        // Cleared only while it still points at this object, so a later instance that is already
        // published is not wiped out.
        if (instance == this) {
            instance = null;
            UserManager.getInstance().setService(null);
        }
        super.onDestroy();
    }

    /**
     * Logs the user in on a worker thread with the user manager's account; the user manager
     * hears of the connection's changes from then on.
     */
    public void connect(UserManager userManager) {
        // While disabled, the stored account is left as it was and no listener is added.
        if (!enabled) {
            KxLog.logVerbose(TAG, "connect: service is disabled");
            return;
        }
        userName = userManager.getUsername();
        password = userManager.getPassword();
        // The user manager is added as a connection listener on every call; the login then runs on
        // its own thread, so connect returns before it ends.
        xmppFacade.addConnectionListener(userManager);
        new Thread(new KxServiceLoginTask(this)).start();
    }

    /**
     * Closes the IM connection and stops the service.
     */
    public void shutdown() {
        KxLog.logVerbose(TAG, "shutdown");
        closeConnection();
        stopSelf();
    }

    /**
     * SMS mode: the IM connection is closed and the message service sends by SMS only.
     */
    public void enterSmsMode() {
        KxLog.logVerbose(TAG, "enterSmsMode");
        // Mode 2 stops runScheduledTask from handing any later connection to the services.
        connectionState.setUserMode(2);
        closeConnection();
    }

    /**
     * Ends a pending reconnect wait, so the connection is made again at once.
     */
    public void restart() {
        KxLog.logVerbose(TAG, "restart");
        xmppFacade.setLoginFlag();
    }

    private void closeConnection() {
        // The message service is unhooked from the facade before the close starts.
        MessageService.getInstance().setXmppFacade(null);
        // The socket is closed on a worker thread, as the callers are on the main thread.
        xmppFacade.startBackgroundTask();
    }

    /**
     * Hands the logged-in connection to the contact and message services (roster, contact upload,
     * chats, recommendations); posted on the main thread whenever the connection is handed on.
     */
    final void runScheduledTask() {
        // Hands over only when connected, not in SMS mode, and with a connection set. For example,
        // a setConnection that arrives while userMode is 2 hands nothing on.
        if (connectionState.connected && connectionState.userMode != 2
                && connectionState.connection != null) {
            KxLog.logVerbose(TAG, "runScheduledTask: connection handed to the services");
            ContactService.getInstance().setXmppFacade(connectionState.connection);
            MessageService.getInstance().setXmppFacade(connectionState.connection);
        }
    }

    public boolean isReady() {
        return initCompleted;
    }

    public boolean isInitCompleted() {
        return initCompleted;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The listener hears once, on the main thread, when the contacts and the call log have
     * loaded; if they already have, it hears at once.
     */
    public void addInitListener(ServiceInitListener listener) {
        if (listener == null) {
            return;
        }
        // The check and the add share the lock that onServiceLoaded holds while it completes init
        // and copies the list. A listener is therefore either in that copy or sees initCompleted
        // true, and is never missed; one already waiting is not added twice.
        synchronized (initListeners) {
            if (!initCompleted) {
                if (!initListeners.contains(listener)) {
                    initListeners.add(listener);
                }
                return;
            }
        }
        // Posted even when called on the main thread, so the callback never runs inside this call.
        handler.post(new KxService.InitNotifyTask(this, listener));
    }

    /**
     * Records that one of the local services has loaded. The call log reports every reload,
     * which the call-log manager hands on to its listeners.
     */
    final void onServiceLoaded(int part, Object result) {
        List listeners = null;
        synchronized (initListeners) {
            if (part == PART_CALLLOG) {
                callLogLoaded = true;
            } else {
                contactsLoaded = true;
            }
            // Completes only once. If contacts report first, the call-log report then finds both
            // flags true and takes the waiting listeners; later reloads find initCompleted set and
            // take none.
            if (!initCompleted && contactsLoaded && callLogLoaded) {
                initCompleted = true;
                listeners = new ArrayList(initListeners);
                initListeners.clear();
            }
        }
        // Runs on every report and outside the lock. Each call-log result goes to the call-log
        // manager, and each contacts report rebuilds the contact groups from the current contacts.
        if (part == PART_CALLLOG) {
            CallLogManager.getInstance().onInitComplete(result);
        } else {
            ContactGroupManager.getInstance().init(null, this,
                    ContactService.getInstance().getContacts());
        }
        // Listeners are posted only after the manager and the groups have been fed, so they run
        // later on the main thread.
        if (listeners != null) {
            KxLog.logVerbose(TAG, "init completed, listeners:" + listeners.size());
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                handler.post(new KxService.InitNotifyTask(this,
                        (ServiceInitListener) it.next()));
            }
        }
    }

    public ConnectionConfiguration getConnectionConfig() {
        return connectionConfig;
    }

    /**
     * The IM connection, which the facade holds.
     */
    public KxXmppFacade getConnection() {
        return xmppFacade;
    }

    /**
     * getConnectionManager and getSessionManager return the same ConnectionState.
     */
    public KxService.ConnectionState getConnectionManager() {
        return connectionState;
    }

    public KxService.ConnectionState getSessionManager() {
        return connectionState;
    }

    /**
     * Binder for clients in this process; it hands out the service itself.
     */
    public static class LocalBinder extends Binder {

        final KxService service;

        public LocalBinder(KxService service) {
            super();
            this.service = service;
        }

        public KxService getService() {
            return service;
        }
    }

    /**
     * Told whether the network is up each time connectivity changes.
     */
    public interface NetWorkChangedListener {

        public void onNetWorkChanged(boolean connected);

    }

    /**
     * What the user manager reports of the IM connection: whether it is up, the user mode, and
     * the connection that is handed to the contact and message services once logged in.
     */
    public static class ConnectionState {

        /**
         * Plain fields, written by whichever thread calls the setters; runScheduledTask reads them
         * on the main thread.
         */
        final KxService service;
        boolean connected = false;
        /**
         * 1 is the normal mode and 2 is SMS mode, which enterSmsMode sets.
         */
        int userMode = 1;
        KxXmppFacade connection = null;

        ConnectionState(KxService service) {
            this.service = service;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public void setUserMode(int userMode) {
            this.userMode = userMode;
        }

        public void setConnection(KxXmppFacade connection) {
            this.connection = connection;
            // Every call posts one hand-over task to the main thread, even for a null connection,
            // which runScheduledTask then skips.
            service.handler.post(new KxServiceRunnable(service));
        }
    }

    /**
     * Receives connectivity changes, the heartbeat alarm and the weibo alarm while the service
     * runs.
     */
    public static class NetWorkBroadcastReceiver extends BroadcastReceiver {

        final KxService service;
        /**
         * The pending reconnect wait, or null; guarded by this receiver's lock.
         */
        private Timer timer = null;

        NetWorkBroadcastReceiver(KxService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KxLog.logVerbose(TAG, "NetWorkBroadcastReceiver.onReceive:" + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Listeners hear every change, up or down. A reconnect is only scheduled when the
                // network is up, the user has agreed and the user is not in SMS mode.
                boolean connected = Util.isNetworkAvailable(context);
                KxService.notifyNetWorkChanged(connected);
                UserManager userManager = UserManager.getInstance();
                if (connected && userManager.isAgreeKx() && userManager.getUserMode() != 2) {
                    scheduleReconnect();
                }
            } else if (AppConstants.ACTION_HEART.equals(action)) {
                // The heartbeat's network check runs on a new thread instead of the receiver's
                // thread.
                new Thread(new NetWorkCheckTask(this)).start();
            } else if (AppConstants.ACTION_WEIBO.equals(action)) {
                // Each weibo alarm starts a timeline sync on a new thread.
                new Thread(new UserTimelineSyncTask(this, context)).start();
            }
        }

        /**
         * Only the latest network change leads to a reconnect check.
         */
        private synchronized void scheduleReconnect() {
            // Example: changes at 0 s and 1 s cancel the first timer, so only one check runs, at 4
            // s.
            cancelReconnect();
            // A new daemon timer for each wait; cancel() ends its thread, so old timers do not
            // pile up.
            timer = new Timer(true);
            timer.schedule(new ReconnectTask(this), RECONNECT_DELAY_MS);
        }

        synchronized void cancelReconnect() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Marks one local service as loaded.
     */
    static class ServiceLoadListener implements InitCompleteListener {

        final KxService service;
        final int part;

        ServiceLoadListener(KxService service, int part) {
            this.service = service;
            this.part = part;
        }

        @Override
        public void onInitComplete(Object obj) {
            // Runs on whatever thread the loading service reports from; onServiceLoaded takes its
            // own lock.
            service.onServiceLoaded(part, obj);
        }
    }

    /**
     * Tells one init listener, on the main thread, that the service is ready.
     */
    static class InitNotifyTask implements Runnable {

        final KxService service;
        final ServiceInitListener listener;

        InitNotifyTask(KxService service, ServiceInitListener listener) {
            this.service = service;
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onServiceInit(service);
        }
    }
}
