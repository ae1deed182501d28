/*
 * Routes messages to the Baidukx activity on its handler thread: code 2036 passes arg1 to
 * setUnreadCount, codes 2031 and 2032 are saved as onlineStatus and then passed to
 * onOnlineStatusChanged, and every other code is ignored.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

class BaidukxHandler extends Handler {
    BaidukxHandler(Baidukx activity) {
        this.activity = activity;
    }

    /**
     * The status messages (2031, 2032) are stored as the online status before dispatch.
     */
    public void handleMessage(Message msg) {
        // The field is set before the switch, so it already holds the new code when
        // onOnlineStatusChanged runs.
        if (msg.what == 2031 || msg.what == 2032)
            activity.onlineStatus = msg.what;
        switch (msg.what) {
            default:
                break;

            case 2036:
                activity.setUnreadCount(msg.arg1);
                break;

            case 2031:
                activity.onOnlineStatusChanged(2031);
                break;

            case 2032:
                activity.onOnlineStatusChanged(2032);
                break;
        }
    }

    final Baidukx activity;
}
