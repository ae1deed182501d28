/*
 * Handles taps in the long-press action sheet that ContactsAdapter builds for one number. The row
 * position picks the action in the order of the sheet's titles: 0 places a call, 1 an IP call and
 * 2 opens a message, each bumping its own statistics counter, while 3 opens the remove-records
 * confirmation. The sheet is dismissed after every tap, whatever the position.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

class ContactActionListener implements AdapterView.OnItemClickListener {

    final String number;
    final ContactsAdapter adapter;

    ContactActionListener(ContactsAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onItemClick(AdapterView parent, View nameView, int position, long arg3) {
        switch (position) {
            case 0: {
                Util.call(adapter.context, number);
                KxStatisticsLog.increment("com_call");

            }
                break;
            case 1: {
                Util.ipCall(adapter.context, number);
                KxStatisticsLog.increment("com_ipcall");
            }
                break;
            case 2: {
                Util.sendMessage(adapter.context, number);
                KxStatisticsLog.increment("com_msg");
            }
                break;
            case 3:
                adapter.showCallDialog(number);
                break;
        }
        adapter.actionDialog.dismiss();
    }
}
