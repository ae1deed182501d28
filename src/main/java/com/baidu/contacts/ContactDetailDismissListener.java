/*
 * Closes the detail screen together with its error dialog: a click on the button only dismisses
 * the dialog, and the dismiss callback then finishes the activity. So when this object is the
 * dialog's dismiss listener, any dismissal ends the screen.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Error dialog of the detail screen: its button closes the dialog, and the screen closes with it.
 */
class ContactDetailDismissListener implements View.OnClickListener, DialogInterface.OnDismissListener {

    final ContactDetailActivity activity;
    final Dialog dialog;

    ContactDetailDismissListener(ContactDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        activity.finish();
    }
}
