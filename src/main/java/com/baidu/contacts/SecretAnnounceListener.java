/*
 * Opens SecretAnnounceActivity from the login screen with an explicit intent and does not finish
 * the login activity.
 */
package com.baidu.contacts;

import android.content.Intent;
import android.view.View;

class SecretAnnounceListener implements android.view.View.OnClickListener {
    SecretAnnounceListener(BaiduKx_LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, SecretAnnounceActivity.class);
        activity.startActivity(intent);
    }

    final BaiduKx_LoginActivity activity;
}
