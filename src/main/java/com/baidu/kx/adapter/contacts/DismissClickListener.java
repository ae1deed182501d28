/*
 * Cancels the adapter's dialog whenever the view this listener is attached to is clicked, whatever
 * that view is.
 */
package com.baidu.kx.adapter.contacts;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;

    DismissClickListener(ContactsAdapter contactsadapter) {
        adapter = contactsadapter;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        adapter.dialog.cancel();
    }
}
