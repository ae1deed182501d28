/*
 * On each timer tick, signals the change listener to start a sync only when one is registered and
 * the session is neither syncing nor busy.
 */
package com.baidu.kx.service.contact;

import java.util.TimerTask;

class PeriodicFlushTask extends TimerTask
{
    final ContactService session;

    PeriodicFlushTask(ContactService session_)
    {
        session = session_;
    }

    @Override
    public void run()
    {
        if (session.changeListener != null && !session.syncing && !session.busy)
        {
            session.changeListener.onSyncStart();
        }
    }
}
