/*
 * Handler for a MatchContactView. Message 3001 notifies the match adapter that its data changed,
 * and the call is skipped while there is no adapter. Other codes are ignored.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;

class MatchContactHandler extends Handler {
    final MatchContactView view;

    MatchContactHandler(final MatchContactView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3001: {

            if (view.matchAdapter != null) {
                view.matchAdapter.notifyDataSetChanged();
            }
            break;
        }
        default:
            break;
        }
    }
}
