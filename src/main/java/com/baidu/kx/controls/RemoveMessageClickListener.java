package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.chat.MessageManager;

/**
 * Removes the popup view, deletes the current message, then dismisses it from the
 * controller.
 */
class RemoveMessageClickListener implements View.OnClickListener {
    final MsgPopWindowController controller;

    final View itemView;

    RemoveMessageClickListener(MsgPopWindowController controller, View v) {
        this.controller = controller;
        itemView = v;
    }

    @Override
    public void onClick(View v) {
        controller.windowManager.removeView(itemView);
        MessageManager.getInstance().deleteMessage(
                controller.getMessageAt(controller.getCurrentPosition()), null);
        controller.dismissCurrentMessage();
    }
}
