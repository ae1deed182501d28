/*
 * Runs a list-based contact match off the main thread. doInBackground passes the first argument
 * list to service.queryRawMatches and logs how long it took. onPostExecute then delivers the items
 * to service.listener on the UI thread, with an empty query string and cookie -1. A null or empty
 * list skips the query, and the listener receives null.
 */
package com.baidu.kx.service.contact;

import android.os.AsyncTask;

import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.KxLog;

import java.util.List;

class ContactListMatchTask extends AsyncTask<List, Void, List<ContactMatchItem>>
{

    final ContactMatchService service;

    ContactListMatchTask(ContactMatchService service_)
    {
        service = service_;
    }

    protected List<ContactMatchItem> doInBackground(List[] params)
    {
        long oldTime = System.currentTimeMillis();

        KxLog.logDebug(ContactMatchService.TAG, "doInBackground:" + oldTime);

        // Only the first execute argument is read; any further lists passed to execute are
        // ignored.
        List list = params[0];

        List<ContactMatchItem> matchItems = null;

        if (list == null || list.size() == 0)
        {

        }
        else
        {
            matchItems = service.queryRawMatches(list);

            long newTime = System.currentTimeMillis();

            KxLog.logDebug(ContactMatchService.TAG, "doInBackground:" + (newTime - oldTime));
        }

        return matchItems;
    }

    @Override
    protected void onPostExecute(List<ContactMatchItem> matchItems)
    {
        KxLog.logDebug(ContactMatchService.TAG, "onPostExecute:" + (service.listener) + ",matchItems:" + matchItems);

        // The listener is read when the result arrives, so one cleared while the query ran
        // receives nothing.
        if (service.listener != null)
        {
            service.listener.onMatchResult(matchItems, "", -1);
        }
    }
};
