package com.baidu.kx.kxservice;

import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

/**
 * Turns Smack connection callbacks into calls on the facade's ConnectionChangedListener list.
 */
class KxXmppFacade$KxXmppConnectionListener implements ConnectionListener {
    final KxXmppFacade facade;

    KxXmppFacade$KxXmppConnectionListener(KxXmppFacade facade) {
        this.facade = facade;
    }

    public void onLoginSuccess() {
        KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.loginSuccess");
        if (facade.chatManager == null) {
            KxLog.logVerbose("KxXmppFacade",
                    "login success but mChatManager is null, so init chatManager.");
            facade.chatManager = new KxChatManager(
                    facade.connection.getChatManager(), facade.service, facade.serviceName);
        }
        // The heartbeat starts before listeners are notified.
        facade.startHeartbeat();
        Iterator iter = facade.connectionChangedListeners.iterator();
        ConnectionChangedListener listener = null;
        while (iter.hasNext()) {
            listener = (ConnectionChangedListener) iter.next();
            listener.onReconnectFailed();
        }
    }

    @Override
    public void connectionClosed() {
        KxLog.logVerbose("KxXmppFacade", "KxConnectionListener.connectionClosed");
        // Listeners get onError(null) first, then a reconnect is scheduled.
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
        // With a null exception, listeners get a null message.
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
        // The registration check runs only for an XMPPException whose text contains the failure
        // marker. A reconnect is scheduled in every case.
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
        // -1 is the value reconnect() sends before an attempt and maps to onDisconnected. Any
        // other value is passed on as seconds.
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

    @Override
    public void reconnectionFailed(Exception e) {
        // Unlike the close callbacks, this one only notifies listeners and does not schedule
        // another reconnect.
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
