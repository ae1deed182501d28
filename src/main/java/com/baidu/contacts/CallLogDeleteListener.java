package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that starts the multi-select delete task of the
 * {@link CallLogDetailView} with the given dialog.
 */
class CallLogDeleteListener implements View.OnClickListener {

    /**
     * Handed to the delete task on click; this listener never dismisses it itself.
     */
    final Dialog dialog;
    final CallLogDetailView view;

    /**
     * Constructor for CallLogDeleteListener
     * 
     * @param view
     *            the detail view that runs the delete task
     * @param dialog
     *            the dialog handed to the delete task
     */
    CallLogDeleteListener(CallLogDetailView view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; only the stored detail view and dialog are used.
        this.view.startMultiSelectDeleteRejectCalllogTask(dialog);
    }
}
