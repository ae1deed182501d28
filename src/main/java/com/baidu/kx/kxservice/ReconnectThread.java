/*
 * Runs the retry loop that tries to restore the facade's XMPP connection. Each round draws a
 * growing delay and counts it down one second at a time, reporting the remaining seconds to the
 * facade's connection listener. Unless a stop condition holds, the round then shuts the facade
 * down and calls reconnect. Stop conditions come from shared state: the static
 * KxXmppFacade.reconnecting flag, the facade's loginFlag, UtilConfig settings, network
 * availability, the auth type in KxAuthPacket, and the connection's connected and authenticated
 * state. Apart from the isAgreeKx exit, each return reports through onReconnectEnd or
 * notifyConnectionClose.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.packet.KxAuthPacket;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

class ReconnectThread extends Thread {

final KxXmppFacade facade;

/**
 * Counts the rounds started by this thread and drives nextDelay. It is reset to 0 when loginFlag
 * cuts the countdown short, so the round after that waits 15 seconds again.
 */
private int attempts = 0;

ReconnectThread(KxXmppFacade facade) {
    super();
    this.facade = facade;
}

// seconds to wait before the next attempt: 15, 60, 300, then 900
private int nextDelay() {
    // Incremented before the comparisons, so the first call returns 15, and the fourth and every
    // later call return 900.
    attempts++;

    return attempts > 3 ? 60 * 15 : attempts > 2 ? 60 * 5
            : attempts > 1 ? 60 : 15;
}

@Override
public void run() {
    KxLog.logVerbose("KxXmppFacade", "beging reconnect.");

    while (true) {

        int delay = nextDelay();

        KxLog.logVerbose("KxXmppFacade", "reconneting.next time after:"
                + delay);

        // If already connected and authenticated, leave the outer loop; the code after it clears
        // reconnecting and calls onReconnectEnd.
        if (facade.connection.isConnected() && (facade.connection.isAuthenticated())) {
            break;
        }

        // count down the delay one second at a time, aborting when the state changes
        while (delay > 0) {
            // If isAgreeKx is off, reconnecting stops silently: only the reconnecting flag is
            // cleared, and no listener is called.
            if (!UtilConfig.getBoolean("isAgreeKx")) {
                KxLog.logVerbose("KxXmppFacade",
                        "reconnect.isReconnecting.\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl");
                KxXmppFacade.reconnecting = false;
                return;
            }
            // reconnecting must already be true when the thread starts; otherwise the first round
            // ends the thread. While loginFlag is false the countdown continues. Once it is true,
            // control falls to the block after this if, which clears loginFlag and starts the
            // pre-reconnect checks early.
            if (!facade.loginFlag) {
                if (!KxXmppFacade.reconnecting) {
                    KxLog.logVerbose("KxXmppFacade",
                            "reconnect.isReconnecting.\ufffd\ufffd\ufffd\ufffd\u02b1\u0363\u05b9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\u04f9\u0631\u0575\ufffd\ufffd\ufffd\ufffd");
                    facade.connectionListener.onReconnectEnd();
                    return;
                }
                // The network check is skipped when facade.service is null.
                if (facade.service != null && !Util.isNetworkAvailable(facade.service
                        .getApplicationContext())) {
                    attempts = 0;
                    KxXmppFacade.reconnecting = false;
                    facade.notifyConnectionClose("NoNetWork");
                    KxLog.logVerbose(
                            "KxXmppFacade",
                            "reconnect.isReconnecting.NetworkInfo is null or unavailable.");
                    return;
                }
                if (facade.connection.isConnected() && facade.connection.isAuthenticated()) {
                    KxLog.logVerbose("KxXmppFacade",
                            "reconnect.isReconnecting.\ufffd\ufffd\ufffd\ufffd\u02b1l\ufffd\ufffd\ufffd\u0473\u0279\ufffd");
                    KxXmppFacade.reconnecting = false;
                    facade.connectionListener.onReconnectEnd();
                    return;
                }
                // Each tick sleeps one second, then reports the remaining seconds before
                // decrementing, so a 15-second delay reports 15 down to 1.
                try {
                    Thread.sleep(1000L);
                    facade.connectionListener.reconnectingIn(delay);
                    delay--;
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    facade.connectionListener.reconnectionFailed(e);
                    continue;
                }
            }
            KxLog.logVerbose("KxXmppFacade",
                    "reconnect.isReconnecting.mBreakReconnect.\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\u04e3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd");
            attempts = 0;
            facade.loginFlag = false;
            break;
        }

        // These checks run whether the countdown ran out or was cut short by loginFlag. A UserMode
        // setting of 2 stops retrying, and the close is reported as UserModeSMS.
        if (2 == UtilConfig.getInteger("UserMode").intValue()) {
            KxLog.logVerbose("KxXmppFacade",
                    "reconnect.isReconnecting.\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl");
            KxXmppFacade.reconnecting = false;
            facade.notifyConnectionClose("UserModeSMS");
            return;
        }
        if (!KxXmppFacade.reconnecting) {
            KxLog.logVerbose("KxXmppFacade",
                    "reconnect.isReconnecting.\u0363\u05b9\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdl\ufffd\u04f9\u0631\u0575\ufffd\ufffd\ufffd\ufffd");
            facade.connectionListener.onReconnectEnd();
            return;
        }
        if (facade.service != null && !Util.isNetworkAvailable(facade.service
                .getApplicationContext())) {
            KxXmppFacade.reconnecting = false;
            facade.notifyConnectionClose("NoNetWork");
            KxLog.logVerbose(
                    "KxXmppFacade",
                    "reconnect.isReconnecting.NetworkInfo is null or unavailable.");
            return;
        }
        if ((facade.connection.isConnected()) && (facade.connection.isAuthenticated())) {
            KxLog.logVerbose("KxXmppFacade",
                    "reconnect.isReconnecting.\ufffd\ufffdl\u01f0l\ufffd\ufffd\ufffd\u0473\u0279\ufffd");
            KxXmppFacade.reconnecting = false;
            facade.connectionListener.onReconnectEnd();
            return;
        }
        // A recorded auth type of "failure" also ends the thread, with the same UserModeSMS close
        // reason.
        if ("failure".equals(KxAuthPacket.INSTANCE.getAuthType())) {
            KxLog.logVerbose("KxXmppFacade", "reconnect.RESULT_FAILURE");
            KxXmppFacade.reconnecting = false;
            facade.notifyConnectionClose("UserModeSMS");
            return;
        }
        // Reached only when every check passes. The old connection is shut down and reconnect runs
        // on this thread. The loop then starts a round with a longer delay, and the connected
        // check at its top ends the thread if the reconnect worked.
        facade.shutdown();
        facade.reconnect();
    }
    KxLog.logVerbose("KxXmppFacade",
            "reconnect.isReconnecting.\ufffd\ufffdl\u01f0l\ufffd\ufffd\ufffd\u0473\u0279\ufffd");
    KxXmppFacade.reconnecting = false;
    facade.connectionListener.onReconnectEnd();
}
}
