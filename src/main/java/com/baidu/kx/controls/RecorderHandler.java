/*
 * Handles the delayed reset that RecorderController schedules once the Recorder reaches state 2 or
 * 3. Message 2091 returns the Recorder to state 0 and clears the controller's lastClickTime, so
 * the next press is not debounced. Other messages are ignored.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

class RecorderHandler extends Handler {
    final RecorderController controller;

    RecorderHandler(RecorderController arg1) {
        super();
        this.controller = arg1;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2091: {
                if (Recorder.getInstance() != null) {
                    Recorder.getInstance().changeState(0);
                }

                this.controller.lastClickTime = 0;
            }
            default: {
                break;
            }
        }
    }
}
