/*
 * Click handler for the confirm button of the remove-records dialog. It asks the CallLogManager
 * singleton to delete the call log records for the stored number, then dismisses that dialog.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.calllog.CallLogManager;

class CallLogRemoveListener implements View.OnClickListener {

    final ContactsAdapter adapter;
    final String number;
    final Dialog dialog;

    CallLogRemoveListener(ContactsAdapter adapter, String number, Dialog dialog) {
        this.adapter = adapter;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CallLogManager.getInstance().deleteByPhoneNum(number);
        dialog.dismiss();
    }
}
