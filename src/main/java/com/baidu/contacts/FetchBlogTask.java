package com.baidu.contacts;

import com.baidu.kx.sns.site.SiteManager;

class FetchBlogTask implements Runnable {
    FetchBlogTask(WeiboAssociateActivity activity1, long id) {
        activity = activity1;
        userId = id;
    }

    /**
     * Asks the site of type 0 for this user's newest blog in the background; the activity
     * reference is held but not used here.
     */
    public void run() {
        SiteManager.getInstance().getSiteByType(0).fetchUnlikes(userId, 1);
    }

    final WeiboAssociateActivity activity;
    final long userId;
}
