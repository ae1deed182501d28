/*
 * Click handler for a WeiboAssociateActivity dialog. It dismisses its own dialog and then tidies
 * up the activity's shared loadingDialog field.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class WeiboAssociateDismissClickListener implements android.view.View.OnClickListener {
    WeiboAssociateDismissClickListener(WeiboAssociateActivity activity, Dialog dialog1) {
        this.activity = activity;
        dialog = dialog1;
    }

    /**
     * Closes this dialog and also any loading dialog still showing, clearing the reference so a
     * later check sees none.
     */
    public void onClick(View view) {
        dialog.dismiss();
        // The reference is cleared only when the loading dialog is showing; a hidden one stays
        // referenced.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    final WeiboAssociateActivity activity;
    final Dialog dialog;
}
