package com.baidu.kx.adapter.contacts;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;

/**
 * A positive result code from deleteContact counts as success, and any other value counts as failure.
 * The result code starts at -1, so it reads as failure if the background step never sets it.
 */
class ContactDeleteTask extends AsyncTask {
    final ContactsAdapter2 adapter;
    final Dialog dialog;
    final Contact contact;
    final Runnable callback;
    int resultCode;

    ContactDeleteTask(ContactsAdapter2 adapter2, Contact contact2, Runnable runnable, Dialog dialog2) {
        adapter = adapter2;
        resultCode = -1;
        contact = contact2;
        callback = runnable;
        dialog = dialog2;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        resultCode = ContactManager.getInstance().deleteContact(contact);
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // Removing the delayed callback stops the progress dialog from appearing after the work is
        // done. Dismiss then closes it if it was already shown.
        adapter.handler.removeCallbacks(callback);
        dialog.dismiss();

        if (resultCode > 0) {
            Toast.makeText(adapter.context, R.string.contact_delete_success,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(adapter.context, R.string.contact_delete_failure,
                    Toast.LENGTH_SHORT).show();
        }

    }
}
