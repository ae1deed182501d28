/*
 * Posted 60 s after recording starts; it moves the Recorder to state 4, which RecorderController
 * handles by sending the recording and resetting to 0.
 */
package com.baidu.kx.controls;

class RecordTimeoutTask implements Runnable {
    final RecorderController controller;

    RecordTimeoutTask(RecorderController arg1) {
        super();
        this.controller = arg1;
    }

    @Override
    public void run() {
        Recorder.getInstance().changeState(4);
    }
}
