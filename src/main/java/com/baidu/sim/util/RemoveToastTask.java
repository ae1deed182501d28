/*
 * Timer task scheduled by fadeOut that posts code 2, so the handler removes the toast once the
 * fade-out has run.
 */
package com.baidu.sim.util;

import android.os.Message;

import java.util.TimerTask;

class RemoveToastTask extends TimerTask {

    final OverlayManager manager;

    RemoveToastTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        manager.handler.sendMessage(msg);
    }

}
