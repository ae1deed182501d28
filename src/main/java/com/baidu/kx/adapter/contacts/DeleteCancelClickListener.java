/*
 * Cancel-button handler for a dialog: a click dismisses the dialog given to the constructor and
 * does nothing more, and the adapter passed in is only stored.
 */
package com.baidu.kx.adapter.contacts;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and does nothing else.
 */
class DeleteCancelClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final ContactsAdapter2 adapter;

    DeleteCancelClickListener(ContactsAdapter2 contactsadapter, Dialog dialog1) {
        adapter = contactsadapter;
        dialog = dialog1;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
