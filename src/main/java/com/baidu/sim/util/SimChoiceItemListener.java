/*
 * Handles a tap on a row of a SIM card choice dialog tied to an XT800Util, whose simCardOrder and
 * isIpCall fields it reads and writes. The tapped position is used as the card index. The dialog
 * is dismissed after every tap, whichever branch runs or if none does.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.controls.ActivationTask;

class SimChoiceItemListener implements AdapterView.OnItemClickListener {
    // 2: choose the default card, 1: place a call with the chosen card
    final int mode;
    final Context context;
    final String number;
    final Dialog dialog;
    final XT800Util util;

    SimChoiceItemListener(XT800Util util, int mode, Context context, String number, Dialog dialog) {
        this.util = util;
        this.mode = mode;
        this.context = context;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.mode == 2) {
            // Mode 2 keeps the card in memory, writes it to UtilConfig under "whichCard", saves at
            // once, then starts an ActivationTask.
            this.util.simCardOrder = position;
            UtilConfig.putInteger("whichCard", Integer.valueOf(this.util.simCardOrder));
            UtilConfig.save();
            new ActivationTask(this.context, null).execute(new Void[0]);
            KxLog.logVerbose("gOrc", "" + this.util.simCardOrder);
        } else if (this.mode == 1 && !this.util.isIpCall) {
            this.util.makePhoneCall(this.context, this.number, position);
        } else if (this.mode == 1 && this.util.isIpCall) {
            this.util.simCardOrder = position;
            // Clearing the flag sends the next mode-1 tap down the plain makePhoneCall path. Row 0
            // passes 3 to Util.callNumber and any other row passes 0.
            this.util.isIpCall = false;
            if (position == 0) {
                Util.callNumber(this.context, this.number, 3);
            } else {
                Util.callNumber(this.context, this.number, 0);
            }
        }
        this.dialog.dismiss();
    }
}
