package com.baidu.sim.util;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts code 3, which hides the image overlay rather than a toast.
 */
class RemoveToastTask extends TimerTask {

    final OverlayManager manager;

    RemoveToastTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 3;
        manager.handler.sendMessage(msg);
    }

}
