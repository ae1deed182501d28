/*
 * Runnable that sends one heartbeat over the facade's connection each time it runs.
 */
package com.baidu.kx.kxservice;

class HeartbeatTask implements Runnable {

    final KxXmppFacade facade;

    HeartbeatTask(KxXmppFacade facade) {
        this.facade = facade;
    }

    @Override
    public void run() {
        facade.connection.sendHeart();
    }
}
