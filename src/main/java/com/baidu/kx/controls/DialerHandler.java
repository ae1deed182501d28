/*
 * Handles dialer pad messages on the handler's thread. 2000 scrolls the contact list to its top,
 * 2002 reruns the search with the typed number, and 2008 and 3001 refresh what the results show.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

class DialerHandler extends Handler {
    
    final DialerPadView owner;
    
    DialerHandler(DialerPadView dialerPadView) {
        owner = dialerPadView;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2000:
            owner.contactList.setSelection(0);
            break;
        case 2002:
            // Skipped when the field is missing or empty, so no empty search is sent from here.
            if (owner.numberField != null
                    && !owner.numberField.getText().toString()
                            .equals("")) {

                owner.searcher.search(owner.numberField.getText().toString());
            }

            break;
        case 2008:
        case 3001:

            // With text typed the results are shown; with none they are cleared.
            if (owner.numberField != null
                    && !owner.numberField.getText().toString()
                            .equals("")) {

                owner.showResults(false);
            } else {
                owner.clearResults();
            }
            break;
        default:
            break;
        }
    }
}
