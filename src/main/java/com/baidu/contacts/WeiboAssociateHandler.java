/*
 * Handles data updates for WeiboAssociateActivity on the UI thread. Every message first closes a
 * showing progress dialog. Code 1 redraws the contact list, and code 0 rebuilds the friend list
 * and reapplies an empty filter, but only when the site of type 0 has a non-null, non-empty user
 * list.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxLog;

class WeiboAssociateHandler extends Handler {
    WeiboAssociateHandler(WeiboAssociateActivity activity1) {
        activity = activity1;
    }

    public void handleMessage(Message message) {
        if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        switch (message.what) {
            default:
                break;

            case 1:
                if (activity.contactAdapter != null)
                    activity.contactAdapter.notifyDataSetChanged();
                break;

            case 0:
                if (SiteManager.getInstance().getSiteByType(0).getUsers() != null && !SiteManager.getInstance().getSiteByType(0).getUsers().isEmpty()) {
                    activity.refreshFriendList();
                    KxLog.logDebug("WeiboAssociateActivity", "net sort");
                    activity.filterContacts("");
                }
                break;
        }
    }

    final WeiboAssociateActivity activity;
}
