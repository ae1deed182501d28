package com.baidu.contacts;

/**
 * Acts only on result codes 10002 and 10012: it closes the progress dialog if it is showing, sets
 * the friends list to GONE and shows the empty view. Other codes do nothing.
 */
class MultiAssociateResultTask implements Runnable {
    MultiAssociateResultTask(WeiboMultiAssociateActivity activity1, int what) {
        this.activity = activity1;
        requestCode = what;
    }

    public void run() {
        if (requestCode == 10002 || requestCode == 10012) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            activity.friendsListView.setVisibility(8);
            activity.emptyFriendsView.setVisibility(0);
        }
    }

    final WeiboMultiAssociateActivity activity;
    final int requestCode;
}
