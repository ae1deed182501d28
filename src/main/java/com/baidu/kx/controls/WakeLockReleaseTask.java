package com.baidu.kx.controls;

import java.util.TimerTask;

/**
 * 屏幕锁相关任务
 * 
 */
class WakeLockReleaseTask extends TimerTask {

    final MsgPopWindowController controller;

    WakeLockReleaseTask(MsgPopWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.wakeLock != null) {
            controller.wakeLock.release();
        }
    }

}
