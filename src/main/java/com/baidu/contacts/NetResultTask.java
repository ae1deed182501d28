/*
 * For result code 10002 or 10012, closes the progress dialog, binds the contact if the result
 * belongs to the selected user, and replaces the list with the empty view.
 */
package com.baidu.contacts;

class NetResultTask implements Runnable {
    NetResultTask(WeiboAssociateActivity activity1, int what, long id) {
        activity = activity1;
        requestCode = what;
        userId = id;
    }

    public void run() {
        if (requestCode == 10002 || requestCode == 10012) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            // A result for any user other than currentUser does not bind, and neither does any
            // result while currentUser is null.
            if (activity.currentUser != null && userId == activity.currentUser.getId())
                activity.bindContactAndFinish();
            activity.listView.setVisibility(8);
            activity.emptyView.setVisibility(0);
        }
    }

    final WeiboAssociateActivity activity;
    final int requestCode;
    final long userId;
}
