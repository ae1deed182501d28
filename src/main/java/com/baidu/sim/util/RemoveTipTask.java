/*
 * Timer task that posts code 4 to OverlayManager's handler, which removes the tip on the handler's
 * thread after its timeout.
 */
package com.baidu.sim.util;

import android.os.Message;

import java.util.TimerTask;

class RemoveTipTask extends TimerTask {

    final OverlayManager manager;

    RemoveTipTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 4;
        manager.handler.sendMessage(msg);
    }

}
