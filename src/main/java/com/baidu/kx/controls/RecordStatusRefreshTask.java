/*
 * Runnable whose only job is to call refresh on the record status view, so that a refresh can be
 * posted to a message queue.
 */
package com.baidu.kx.controls;

class RecordStatusRefreshTask implements Runnable {
    final RecordStatusView statusView;

    RecordStatusRefreshTask(RecordStatusView arg1) {
        super();
        this.statusView = arg1;
    }

    @Override
    public void run() {
        this.statusView.refresh();
    }
}
