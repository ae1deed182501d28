/*
 * Handles a tap in an action list shown inside a dialog, then dismisses that dialog. The kind
 * chosen at construction decides which set of actions the tapped position maps to. The target is
 * the number or address that the action works on. The dialog passed in is closed after every tap,
 * whether or not the position matched an action.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.sim.util.Util;

final class ActionItemClickListener implements AdapterView.OnItemClickListener {

    /*
     kind = 0, tel.
     kind = 1, none-tel.
     */
    final int kind;

    final Context context;
    final String target;
    final Dialog dialog;

    ActionItemClickListener(final int kind, Context context, String target, Dialog dialog) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
        switch (kind) {
            case 0:
                // Positions 0 to 3 call callNumber, ipCallNumber, netCallNumber and sendMessage in
                // that order; any other position does nothing.
                switch (position) {
                    case 0:
                        Util.callNumber(this.context, target);
                        break;
                    case 1:
                        Util.ipCallNumber(this.context, target);
                        break;
                    case 2:
                        Util.netCallNumber(this.context, target);
                        break;
                    case 3:
                        Util.sendMessage(this.context, target);
                        break;
                }
                break;
            case 1:
                switch (position) {
                    case 0:
                        // Call email.
                        Uri uri = Uri.parse("mailto:" + target);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.putExtra(Browser.EXTRA_APPLICATION_ID, this.context.getPackageName());
                        // setFlags replaces any flags already on the intent; this flag clears the
                        // launched activity from the task when the task is reset.
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        this.context.startActivity(it);
                        break;
                    case 1:
                        Util.openWebsite(this.context, target);
                        break;
                    case 2:
                        Util.openAttachment(this.context, target);
                        break;
                }
                break;
        }
        dialog.dismiss();
    }
}
