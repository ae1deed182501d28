/*
 * Click listener that closes the dialog held in the given FeedbackActivity's dialog field each
 * time its view is tapped.
 */
package com.baidu.contacts;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final FeedbackActivity feedbackActivity;

    DismissDialogListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        this.feedbackActivity.dialog.dismiss();
    }
}
