/*
 * A runnable that deleteContact posts with a one-second delay; it shows the progress dialog unless
 * ContactDeleteTask removes it first.
 */
package com.baidu.kx.adapter.contacts;

import android.app.Dialog;

class ShowDialogTask implements Runnable {
    final ContactsAdapter2 adapter;
    final Dialog dialog;

    ShowDialogTask(ContactsAdapter2 adapter2, Dialog dialog2) {
        adapter = adapter2;
        dialog = dialog2;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
