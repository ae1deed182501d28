/*
 * When the timer fires, cancels a file task, then reports failure through its handleResult(-1)
 * inside a looper prepared on the timer thread.
 */
package com.baidu.kx.service.message;

import android.os.Looper;

import java.util.TimerTask;

class TaskTimeoutTimer extends TimerTask {
    final FileLoadingTask task;

    TaskTimeoutTimer(FileLoadingTask runnable) {
        task = runnable;
    }

    @Override
    public void run() {
        task.cancel(true);
        // Preparing a looper lets code in handleResult that needs one run on this thread; loop()
        // then keeps the timer thread busy processing its messages.
        Looper.prepare();
        task.handleResult(-1);
        Looper.loop();
    }
}
