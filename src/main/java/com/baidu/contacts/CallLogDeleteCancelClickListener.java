package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

/**
 * A listener to dismiss the dialog without deleting anything
 */
class CallLogDeleteCancelClickListener implements View.OnClickListener {

    final Dialog dialog;
    final CallLogDetailView view;

    /**
     * The detail view is stored but never used by this listener.
     */
    CallLogDeleteCancelClickListener(CallLogDetailView view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // do nothing here, just dismiss dialog will do
        dialog.dismiss();
    }
}
