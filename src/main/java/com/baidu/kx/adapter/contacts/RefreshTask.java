/*
 * A timer task that, when it fires, sends the stored site code as an empty message to the
 * adapter's handler, which decides whether to refresh.
 */
package com.baidu.kx.adapter.contacts;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final ContactsAdapter2 adapter;
    final int messageWhat;

    RefreshTask(ContactsAdapter2 adapter2, int operation) {
        adapter = adapter2;
        messageWhat = operation;
    }

    @Override
    public void run() {
        adapter.handler.sendEmptyMessage(messageWhat);
    }
}
