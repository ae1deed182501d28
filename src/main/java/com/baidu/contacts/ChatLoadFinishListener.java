/*
 * Callback for an asynchronous chat load that hands the result object, unchanged and unchecked,
 * straight to the chat activity's onChatLoaded.
 */
package com.baidu.contacts;

import com.baidu.kx.chat.MessageManager.AsyncListener;

// Processes the loaded chat
class ChatLoadFinishListener implements AsyncListener {
    final MultiSendChatAcitivity activity;

    ChatLoadFinishListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Object data) {
        activity.onChatLoaded(data);
    }
}
