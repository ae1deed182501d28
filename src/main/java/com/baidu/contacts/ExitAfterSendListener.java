/*
 * Send-completion callback for the multi-send chat screen. It ignores the result data and always
 * finishes the activity, first closing the progress dialog when one was shown.
 */
package com.baidu.contacts;

import android.app.Dialog;

import com.baidu.kx.chat.MessageManager.AsyncListener;

class ExitAfterSendListener implements AsyncListener {
    final MultiSendChatAcitivity activity;
    final Dialog                 progressDialog;
    final boolean                showProgress;

    ExitAfterSendListener(MultiSendChatAcitivity activity, boolean showProgress, Dialog progressDialog) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(final Object data) {

        if (showProgress) {
            progressDialog.dismiss();
            // Posts code 7, the multi-send failure toast, 350 ms later. The handler shows that
            // toast with the application context, so it can still appear after finish.
            activity.handler.sendEmptyMessageDelayed(
                    7, 350);
        }

        activity.finish();
    }
}
