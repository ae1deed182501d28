package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理类
 *
 */
class MsgPopWindowHandler extends Handler {

    final MsgPopWindowController controller;

    MsgPopWindowHandler(MsgPopWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                this.controller.windowManager.addView(this.controller.popView, this.controller.layoutParams);
                break;
            case 10001:
                this.controller.refreshUI();
                break;
            case 10002:
                this.controller.showDeleteConfirm();
                break;
            case 10003:
                this.controller.closePopWindow();
                break;
        }
    }

}
