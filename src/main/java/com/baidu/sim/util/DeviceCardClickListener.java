/*
 * Handles a pick from a card list shown in a dialog. The chosen position, passed as which, is
 * either saved as the preferred card before an activation task starts, or used to place a call to
 * the stored number. The dialog is closed afterwards in every case.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.controls.ActivationTask;

class DeviceCardClickListener implements AdapterView.OnItemClickListener {
    final SamsungDeviceUtil util;
    final int mode;
    final Context context;
    final String number;
    final Dialog dialog;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int which, long id) {
        if (mode == 2) {
            util.gOrc = which;
            // The choice is stored under "whichCard" and persisted at once with save, so it
            // outlives the process, not just this util instance.
            UtilConfig.putInteger("whichCard", Integer.valueOf(util.gOrc));
            UtilConfig.save();
            KxLog.logVerbose("SamsungDeviceUtil", "" + util.gOrc);
            (new ActivationTask(context, null)).execute(new Void[0]);
        } else if (mode == 1 && !util.isIpCall) {
            util.makePhoneCall(context, number, which);
        } else if (mode == 1 && util.isIpCall) {
            util.gOrc = which;
            // Clearing the flag limits it to this one pick, so the next mode-1 pick goes to
            // makePhoneCall unless isIpCall is set again.
            util.isIpCall = false;
            if (which == 0)
                Util.callNumber(context, number, 3);
            else {
                KxLog.logVerbose("SamsungDeviceUtil", (new StringBuilder("gOrc")).append(which).toString());
                Util.callNumber(context, number, 0);
            }
        }

        // Runs after every branch, including a mode that matches none of them.
        dialog.dismiss();
    }

    DeviceCardClickListener(SamsungDeviceUtil util, int i, Context context, String s, Dialog dialog) {
        this.util = util;
        this.mode = i;
        this.context = context;
        this.number = s;
        this.dialog = dialog;
    }
}
