/*
 * Receives the delete outcome as an Integer count and reaches the detail activity through the
 * confirm listener that created it. A positive count shows a success toast and closes the screen;
 * zero or less shows a failure toast and leaves the screen open.
 */
package com.baidu.contacts;

import android.widget.Toast;

import com.baidu.kx.chat.MessageManager.AsyncListener;

// Processes the delete result
class DeleteMessageResultListener implements AsyncListener {
    final DeleteMessageConfirmListener parentListener;

    DeleteMessageResultListener(DeleteMessageConfirmListener listener) {
        this.parentListener = listener;
    }

    @Override
    public void onResult(final Object data) {
        int count = (Integer) data;
        if (count > 0) {
            Toast.makeText(parentListener.activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
            parentListener.activity.finish();
        } else {
            Toast.makeText(parentListener.activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
