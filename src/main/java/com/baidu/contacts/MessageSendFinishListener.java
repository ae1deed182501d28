package com.baidu.contacts;

import android.app.Dialog;

import com.baidu.kx.chat.MessageManager.AsyncListener;

// Processes messages send finished
class MessageSendFinishListener implements AsyncListener {
    /**
     * Runs after a send completes and always finishes the activity.
     */
    final MultiSendChatAcitivity activity;
    final Dialog                 progressDialog;
    final boolean                showProgress;

    MessageSendFinishListener(MultiSendChatAcitivity activity, boolean showProgress,
            Dialog progressDialog) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(final Object data) {
        // When a progress dialog was shown, the toast (saved as draft) is posted through the handler
        // 350 ms later.
        if (showProgress) {
            progressDialog.dismiss();
            activity.handler.sendEmptyMessageDelayed(
                    7, 350);
        }

        activity.finish();
    }
}
