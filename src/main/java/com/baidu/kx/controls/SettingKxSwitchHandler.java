/*
 * Delivers status updates and activation results to SettingKxSwitchView on the handler's thread,
 * unpacking them from the message bundle. Message 1 carries a state and a status text for
 * updateState; message 2 carries a registration result for onActiveResult. A missing state or
 * result key arrives as -1.
 */
package com.baidu.kx.controls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SettingKxSwitchHandler extends Handler {
    final SettingKxSwitchView controller;

    SettingKxSwitchHandler(SettingKxSwitchView arg1) {
        super();
        this.controller = arg1;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Bundle data = msg.getData();
            if (data != null) {
                int state = data.getInt("bundle_type", -1);
                String statusStr = data.getString("bundle_status");
                this.controller.updateState(state, statusStr);
            }
        } else if (msg.what == 2) {
            Bundle data = msg.getData();
            if (data != null) {
                int result = data.getInt("bundle_activeres", -1);
                this.controller.onActiveResult(result);
            }
        }
    }
}
