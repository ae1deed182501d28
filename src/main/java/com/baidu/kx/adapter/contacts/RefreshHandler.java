/*
 * Handles the messages RefreshTask sends from its timer thread. For codes 1 and 10007 it calls the
 * adapter's notifyDataSetChanged on the handler's thread; other codes are ignored.
 */
package com.baidu.kx.adapter.contacts;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final ContactsAdapter2 adapter;

    RefreshHandler(ContactsAdapter2 adapter2) {
        adapter = adapter2;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 10007:
                adapter.notifyDataSetChanged();
                break;
            default:
                // nothing to do
                break;
        }
    }

}
