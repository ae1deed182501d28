/*
 * Relays layout resizes to the chat input view's UI handler, packing the new height into what and
 * the display height into arg1.
 */
package com.baidu.contacts;

import android.os.Message;

import com.baidu.kx.controls.ResizeLayout;

class ChatResizeListener implements ResizeLayout.OnResizeListener {
    final ChatActivity activity;
    ChatResizeListener(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResize(int w, int h, int ow, int oh) {

        Message msg = new Message();
        msg.what = h;
        msg.arg1 = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        activity.inputView.uiHandler.sendMessage(msg);

    }
}
