/*
 * Runnable that shows the given dialog when run; the activity reference is stored but not used.
 */
package com.baidu.contacts;

import android.app.Dialog;

class ShowDialogTask implements Runnable {
    ShowDialogTask(CallLogDetailView activity1, Dialog dialog1) {
        activity = activity1;
        dialog = dialog1;
    }

    public void run() {
        dialog.show();
    }

    final CallLogDetailView activity;
    final Dialog dialog;
}
