/*
 * Click listener that only dismisses the dialog it was built with, leaving the contact and the
 * activity untouched.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class ContactDeleteCancelClickListener implements View.OnClickListener {

    final ContactDetailActivity activity;
    final Dialog dialog;

    ContactDeleteCancelClickListener(ContactDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
