/*
 * Broadcast receiver tied to the chat activity that handles two actions. One is a check that
 * reports typing to the message manager when the input text has changed. The other hides the
 * input-status view and stops its animation. Neither action does anything while the activity has
 * no input view.
 */
package com.baidu.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.kx.chat.MessageManager;

// BroadcastReceiver to keep track of InputStatus change
class InputStatusReceiver extends BroadcastReceiver {
    final MultiSendChatAcitivity activity;

    InputStatusReceiver(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (activity.inputView == null) {
            return;
        }

        if (intent.getAction().equals("action_check_input_stauts")) {
            String status = activity.inputView.getInputText();
            // The conversation is marked only when the text differs from the last value seen.
            // Example: "hi" followed by another "hi" marks it once.
            if (!status.equals(activity.lastInputStatus)) {
                activity.lastInputStatus = status;
                MessageManager.getInstance().markConversation(activity.chat, true);
            }
        } else if (intent.getAction().equals("hide_input_status")) {
            if (activity.inputStatusView != null) {
                activity.inputStatusView.setVisibility(View.INVISIBLE);
                // The animation may be absent; the view is hidden and its layout redrawn either
                // way.
                if (activity.inputStatusAnimation != null) {
                    activity.inputStatusAnimation.stop();
                }
                activity.inputStatusLayout.invalidate();
            }
        }
    }
}
