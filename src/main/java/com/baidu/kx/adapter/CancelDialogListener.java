/*
 * Cancels the adapter's current action sheet dialog whatever view was clicked, because the switch
 * has only a default branch.
 */
package com.baidu.kx.adapter;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final ContactsAdapter adapter;

    CancelDialogListener(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                adapter.actionDialog.cancel();
        }
    }
}
