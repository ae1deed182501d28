/*
 * Shows a short toast confirming that a conversation was deleted; as a Runnable it can be posted
 * to run on the UI thread.
 */
package com.baidu.contacts;

import android.widget.Toast;

class ChatToastRunnable implements Runnable {
    final ChatActivity activity;
    ChatToastRunnable(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Toast.makeText(activity, R.string.list_delete_conversation_succeed, Toast.LENGTH_SHORT).show();
    }

}
