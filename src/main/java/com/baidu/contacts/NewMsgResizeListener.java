/*
 * Reports size changes of the new-message layout to the composer's UI handler as a message.
 */
package com.baidu.contacts;

import android.os.Message;

import com.baidu.kx.controls.ResizeLayout;

class NewMsgResizeListener implements ResizeLayout.OnResizeListener {
    NewMsgResizeListener(Baidukx_NewMsgActivity activity1) {
        activity = activity1;
    }

    // forwards the new height and the screen height to the composer
    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        Message msg = new Message();
        // The new height goes in what rather than in arg1, so the receiver reads it from msg.what;
        // the width and the old sizes are dropped.
        msg.what = h;
        msg.arg1 = activity.getWindowManager().getDefaultDisplay().getHeight();
        activity.composer.uiHandler.sendMessage(msg);
    }

    final Baidukx_NewMsgActivity activity;
}
