/*
 * TimerTask that hides the call-location overlay by calling hideLocation on the manager it was
 * built with.
 */
package com.baidu.kx.service.phonelocation;

import java.util.TimerTask;

class HideLocationTask extends TimerTask {

    final CallLocationManager callManager;

    HideLocationTask(CallLocationManager callLocationManager) {
        callManager = callLocationManager;
    }

    @Override
    public void run() {
        callManager.hideLocation();
    }
}
