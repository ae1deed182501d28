/*
 * Runs on the Timer's own thread and never touches the overlay itself; OverlayManager's handler
 * receives the message and acts on its own thread.
 */
package com.baidu.sim.util;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts code 3 so the image overlay is removed on the handler thread.
 */
class RemoveImageTask extends TimerTask {

    final OverlayManager manager;

    RemoveImageTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 3;
        manager.handler.sendMessage(msg);
    }

}
