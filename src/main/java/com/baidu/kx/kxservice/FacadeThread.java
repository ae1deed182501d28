/*
 * A thread that, once started, calls reconnect on the facade it was given.
 */
package com.baidu.kx.kxservice;

class FacadeThread extends Thread {
    final KxXmppFacade facade;

    FacadeThread(KxXmppFacade facade) {
        super();
        this.facade = facade;
    }

    @Override
    public void run() {
        facade.reconnect();
    }
}
