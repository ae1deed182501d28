package com.baidu.contacts;

import android.view.View;

/**
 * Cancels the login screen: it sets RESULT_CANCELED (0) and finishes BaiduKx_LoginActivity.
 */
class LoginCancelListener implements android.view.View.OnClickListener {
    LoginCancelListener(BaiduKx_LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.setResult(0);
        activity.finish();
    }

    final BaiduKx_LoginActivity activity;
}
