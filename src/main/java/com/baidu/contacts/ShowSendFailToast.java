/*
 * Runnable that shows the short send-failure toast with the chat activity as context; like any
 * toast, it must run on a thread with a looper.
 */
package com.baidu.contacts;

import android.widget.Toast;

class ShowSendFailToast implements Runnable {
    final MultiSendChatAcitivity activity;

    ShowSendFailToast(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.send_failed, Toast.LENGTH_SHORT).show();
    }
}
