/*
 * Runnable that refreshes the composer's send-button background and skips the call while the
 * activity has no composer.
 */
package com.baidu.contacts;

class NewMsgRunnable implements Runnable {
    NewMsgRunnable(Baidukx_NewMsgActivity activity1) {
        activity = activity1;
    }

    public void run() {
        if (activity.composer != null)
            activity.composer.updateSendButtonBackground();
    }

    final Baidukx_NewMsgActivity activity;
}
