/*
 * Click handler that only dismisses the given dialog; the stored activity is not used in onClick.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    DialogDismissListener(Activity activity1, Dialog dialog1) {
        this.activity = activity1;
        dialog = dialog1;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }

    final Activity activity;
    final Dialog dialog;
}
