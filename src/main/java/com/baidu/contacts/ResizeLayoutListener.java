/*
 * Passes each layout size change on to the input view's handler as a message.
 */
package com.baidu.contacts;

import android.os.Message;

import com.baidu.kx.controls.ResizeLayout.OnResizeListener;

class ResizeLayoutListener implements OnResizeListener {
    final MultiSendChatAcitivity activity;
    ResizeLayoutListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(final int x, final int y, final int oldw, final int oldh) {
        final Message m = new Message();
        // The y argument travels as the message code and the display height as arg1. Example: y of
        // 700 on a 1280 px display sends code 700 with arg1 1280.
        m.what = y;
        m.arg1 = activity.getWindowManager().getDefaultDisplay().getHeight();
        activity.inputView.uiHandler.sendMessage(m);
    }
}
