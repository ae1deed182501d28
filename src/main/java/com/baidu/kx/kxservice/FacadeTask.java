/*
 * Wraps a KxXmppFacade in a Runnable whose run method shuts that facade down.
 */
package com.baidu.kx.kxservice;

class FacadeTask implements Runnable {

    final KxXmppFacade facade;

    FacadeTask(KxXmppFacade facade) {
        this.facade = facade;

    }

    @Override
    public void run() {
        facade.shutdown();
    }
}
