/*
 * Run for the network receiver to refresh users of the site of type 0. For each contact of type 0
 * it reads raw id 0 and calls fetchUnlikes(id, 1) if the user is unknown or not blocked, and it
 * skips blocked users. A known user whose blogs are still null first gets them loaded through
 * UserBlogDao.
 */
package com.baidu.kx.service;

import android.content.Context;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.KxLog;

import java.util.List;

/**
 * Requests the newest status for each contact of type 0, pausing 500 ms between contacts to spread
 * out the requests.
 */
class UserTimelineSyncTask implements Runnable
{
    final KxService.NetWorkBroadcastReceiver receiver;
    final Context context;

    UserTimelineSyncTask(KxService.NetWorkBroadcastReceiver paramNetWorkBroadcastReceiver, Context paramContext)
    {
        this.receiver = paramNetWorkBroadcastReceiver;
        this.context = paramContext;
    }

    @Override
    public void run()
    {
        // The contact list is read once, so contacts added while this slow loop runs are not
        // visited.
        for (Contact localContact : (List<Contact>) ContactManager.getInstance().getContactsByType(0))
        {
            try
            {
                // The pause comes before each request, so the first one waits too; an interrupt is
                // printed and the loop continues.
                Thread.sleep(500L);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
            long l = localContact.getRawId(0);
            KxLog.logVerbose("KxService", "Action.userTimeline.id:" + l);
            User localUser = SiteManager.getInstance().getSiteByType(0).getUser(l);
            if (localUser == null)
            {
                KxLog.logVerbose("KxService", "Action.userTimeline.requestId and user is null:" + l);
                // An unknown user is still requested, but no blogs are loaded because there is no
                // User to hold them.
                SiteManager.getInstance().getSiteByType(0).fetchUnlikes(l, 1);
                continue;
            }
            if (!localUser.isBlocked())
            {
                // Blogs are loaded only once per user; a non-null list, even an empty one, is
                // kept.
                if (localUser.getBlogs() == null)
                    localUser.setBlogs(UserBlogDao.loadBlogs(this.context, 0, localUser, l, SiteManager.getInstance().getSiteByType(0).getUsers()));
                KxLog.logVerbose("KxService", "Action.userTimeline.requestId:" + l);
                SiteManager.getInstance().getSiteByType(0).fetchUnlikes(l, 1);
            }
        }
    }
}
