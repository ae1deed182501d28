/*
 * Click handler that closes the announcement screen it belongs to; the clicked view is ignored.
 */
package com.baidu.contacts;

import android.view.View;

// Close button's click listener
class SecretAnnounceCloseListener implements View.OnClickListener {
    final SecretAnnounceActivity activity;

    SecretAnnounceCloseListener(SecretAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
