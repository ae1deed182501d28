/*
 * Timer task that, once the toast's display time is over, posts code 1 so OverlayHandler runs
 * fadeOut on the handler's thread.
 */
package com.baidu.sim.util;

import android.os.Message;

import java.util.TimerTask;

class FadeTask extends TimerTask {
    final OverlayManager manager;

    FadeTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        manager.handler.sendMessage(msg);
    }

}
