/*
 * Click handler that passes the stored context, SIM type and item list to
 * UtilDialog.notifyChatSelection with true, then dismisses the dialog, so the notification runs
 * while the dialog is still open.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

final class ListConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final int simType;
    final List items;

    ListConfirmClickListener(Context context, int simType, List items, Dialog dialog) {
        this.context = context;
        this.simType = simType;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UtilDialog.notifyChatSelection(context, simType, items, true);
        dialog.dismiss();
    }
}
