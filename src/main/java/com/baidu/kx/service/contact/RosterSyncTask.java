/*
 * Adds each account in the local roster to service.statusByAccount with status 2, but only when
 * the account has no entry yet, so existing statuses are never overwritten.
 */
package com.baidu.kx.service.contact;

import java.util.Set;

import org.jivesoftware.smack.util.LocalRoster;

class RosterSyncTask implements Runnable
{
    final ContactService service;

    RosterSyncTask(ContactService service_)
    {
        service = service_;
    }

    @Override
    public void run()
    {
        LocalRoster roster = new LocalRoster();

        Set<String> rosters = roster.getLocalRosters();

        if (rosters != null)
        {
            // Locks the roster set itself while iterating, which only excludes other code that
            // locks the same set.
            synchronized (rosters)
            {
                for (String s : rosters)
                {
                    // The check-then-put on statusByAccount is not atomic, so a concurrent writer
                    // could add the same account between the two calls.
                    boolean existed = service.statusByAccount.containsKey(s);

                    if (!existed)
                    {
                        service.statusByAccount.put(s, 2);
                    }
                }
            }
        }
    }
}
