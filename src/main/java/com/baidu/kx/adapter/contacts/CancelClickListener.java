/*
 * Closes the adapter's current long-click menu dialog, held in popupDialog, when the menu's cancel
 * item is tapped.
 */
package com.baidu.kx.adapter.contacts;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ContactsAdapter2 adapter;

    CancelClickListener(ContactsAdapter2 adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onClick(View view) {
        view.getId();
        adapter.popupDialog.cancel();

    }
}
