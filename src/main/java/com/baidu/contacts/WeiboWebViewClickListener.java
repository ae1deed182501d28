/*
 * Click handler that ends the account binding from a dialog in WeiboWebViewActivity.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

class WeiboWebViewClickListener implements android.view.View.OnClickListener {
    WeiboWebViewClickListener(WeiboWebViewActivity activity, Dialog dialog1) {
        this.activity = activity;
        dialog = dialog1;
    }

    /**
     * Closes the dialog before unbinding.
     */
    public void onClick(View view) {
        dialog.dismiss();
        activity.unbindAccount();
    }

    final WeiboWebViewActivity activity;
    final Dialog dialog;
}
