/*
 * Runnable that ends the login screen with a success result, setting RESULT_OK (-1) before finish
 * so the caller receives it.
 */
package com.baidu.contacts;

import com.baidu.sim.util.KxLog;

class LoginDoneTask implements Runnable {
    LoginDoneTask(BaiduKx_LoginActivity activity1) {
        activity = activity1;
    }

    public void run() {
        activity.setResult(-1);
        KxLog.logDebug("BaiduKx_LoginActivity", "onDone");
        activity.finish();
    }

    final BaiduKx_LoginActivity activity;
}
