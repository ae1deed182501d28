/*
 * Deletes the contact shown by the detail activity on click, through the contact manager's removal
 * by id. It shows a short success or failure toast and closes the dialog either way.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.baidu.kx.people.ContactManager;

class ContactDeleteClickListener implements View.OnClickListener {

    final ContactDetailActivity activity;
    final Dialog dialog;

    ContactDeleteClickListener(ContactDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A removal count above zero counts as success and also finishes the activity; zero or a
        // negative result keeps it open with the failure toast.
        if (ContactManager.getInstance().removeContactById(activity.contactDetail
                .contactId) > 0) {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.delete_contact_success, Toast.LENGTH_SHORT)
                    .show();
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.delete_contact_fail, Toast.LENGTH_SHORT)
                    .show();
        }
        // Dismissal comes last, so the dialog closes after either branch has run.
        dialog.dismiss();
    }

}
