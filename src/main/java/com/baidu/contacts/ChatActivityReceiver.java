/*
 * Handles two broadcast actions for a ChatActivity, reading and writing that activity's fields
 * directly. On the input-check action it compares the input view's current text with the last
 * recorded status; when they differ it stores the new text and marks the conversation through
 * MessageManager. On the hide action it hides the input status view, stops its animation and
 * redraws the header.
 */
package com.baidu.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.kx.chat.MessageManager;

class ChatActivityReceiver extends BroadcastReceiver {
    ChatActivityReceiver(ChatActivity a) {
        super();
        this.chatActivity = a;
    }

    final ChatActivity chatActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action is ignored while the activity has no input view, including the hide action.
        if (chatActivity.inputView == null) {
            return;
        }

        if (intent.getAction().equals("action_check_input_stauts")) {
            String newInputStatus = chatActivity.inputView.getInputText();
            // Only a change in text since the last check marks the conversation, so repeated
            // checks with the same text don't call markConversation again.
            if (!newInputStatus.equals(chatActivity.inputStatus)) {
                chatActivity.inputStatus = newInputStatus;
                MessageManager.getInstance().markConversation(chatActivity.conversation, true);
            }
        } else if (intent.getAction().equals("hide_input_status")) {
            if (chatActivity.inputStatusView != null) {
                chatActivity.inputStatusView.setVisibility(View.INVISIBLE);
                if (chatActivity.inputStatusAnimation != null) {
                    chatActivity.inputStatusAnimation.stop();
                }
                chatActivity.headerView.invalidate();
            }
        }
    }
}
