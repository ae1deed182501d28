/*
 * Dismisses the dialog it was built with on click. ContactsAdapter uses it for the cancel button
 * of the remove-records confirmation.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    final Dialog dialog;

    DismissDialogListener(ContactsAdapter contactsAdapter, Dialog dialog) {
        this.adapter = contactsAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
