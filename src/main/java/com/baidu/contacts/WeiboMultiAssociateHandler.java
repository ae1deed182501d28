/*
 * Handles data updates for WeiboMultiAssociateActivity on the UI thread. Every message first
 * closes a showing progress dialog. Code 1 redraws the search results, and code 0 reloads the
 * friends and then resets both the friend filter and the contact filter to an empty string.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxLog;

class WeiboMultiAssociateHandler extends Handler {
    WeiboMultiAssociateHandler(WeiboMultiAssociateActivity activity1) {
        this.activity = activity1;
    }

    public void handleMessage(Message message) {
        if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        switch (message.what) {
            default:
                break;

            case 1:
                if (activity.searchAdapter != null)
                    activity.searchAdapter.notifyDataSetChanged();
                break;

            case 0:
                // With a null or empty user list, code 0 changes nothing apart from closing the
                // dialog.
                if (SiteManager.getInstance().getSiteByType(0).getUsers() != null && !SiteManager.getInstance().getSiteByType(0).getUsers().isEmpty()) {
                    activity.reloadFriends();
                    KxLog.logDebug("WeiboMultiAssociateActivity", "net sort");
                    activity.filterFriends("");
                    activity.filterContacts("");
                }
                break;
        }
    }

    final WeiboMultiAssociateActivity activity;
}
