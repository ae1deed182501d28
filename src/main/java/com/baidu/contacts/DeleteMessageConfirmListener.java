/*
 * Handles the confirm button of the delete dialog on the single-message detail screen. It asks the
 * message manager to delete the shown message asynchronously, and the result listener reports back
 * through this object.
 */
package com.baidu.contacts;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.kx.chat.MessageManager;

// Click listener for button
class DeleteMessageConfirmListener implements View.OnClickListener {
    final SingleMsgDetailActivity activity;
    final AlertDialog             dialog;

    DeleteMessageConfirmListener(SingleMsgDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        MessageManager.getInstance().deleteMessage(activity.message,
                new DeleteMessageResultListener(this));
        // The dialog closes at once, before the delete result arrives.
        dialog.dismiss();
    }
}
