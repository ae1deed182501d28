/*
 * Handles a tap in a card-choice list shown in a dialog: the tapped position is taken as the card
 * index and is either saved as the preferred card or used to place a call, and then the dialog is
 * closed.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.controls.ActivationTask;

class CardSelectListener implements AdapterView.OnItemClickListener {

    final Far2Util util;
    final int mode;
    final Context context;
    final String number;
    final Dialog dialog;

    CardSelectListener(Far2Util util, int mode, final Context context,
            final String number, final Dialog dialog) {
        this.util = util;
        this.mode = mode;
        this.context = context;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int whichCard, long id) {
        // Mode values match DeviceUtil.IMSIMODEDLG (2) and CALLMODEDLG (1); any other mode only
        // dismisses the dialog.
        if (mode == 2) {
            Far2Util.whichCard = whichCard;
            UtilConfig.putInteger("whichCard",
                    Far2Util.whichCard);
            UtilConfig.save();
            new ActivationTask(context, null).execute();
            KxLog.logVerbose("gOrc", "" + Far2Util.whichCard);
        } else if (mode == 1) {
            util.makePhoneCall(context, number, whichCard);
        }
        dialog.dismiss();
    }

}
