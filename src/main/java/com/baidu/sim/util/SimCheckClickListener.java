/*
 * Click handler that opens the phone-mode chooser with an empty number and type 2 when a SIM card
 * is detected, and otherwise shows a short not-card toast; either way the dialog is then closed if
 * it is still showing.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.contacts.R;

final class SimCheckClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;

    SimCheckClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (DeviceUtil.creator().hasInsertSimCard(context)) {
            DeviceUtil.creator().showSelectPhoneModeDlg(context, "",2);
        } else {
            Toast.makeText(context, R.string.not_card, Toast.LENGTH_SHORT).show();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
