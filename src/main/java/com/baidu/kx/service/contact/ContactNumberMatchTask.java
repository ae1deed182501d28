/*
 * Matches a MatchRequest's number against the full contact list from ContactManager, using
 * service.queryByPinyin in the background. It then reports the items, with the request's number
 * and cookie, to service.listener on the UI thread. doInBackground copies the request's fields
 * into matchNbr and mCookie so that onPostExecute, which runs after it, can echo them.
 */
package com.baidu.kx.service.contact;

import android.os.AsyncTask;

import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.KxLog;

import java.util.List;

class ContactNumberMatchTask extends AsyncTask<MatchRequest, Void, List<ContactMatchItem>>
{
    final ContactMatchService service;

    ContactNumberMatchTask(ContactMatchService service_)
    {
        service = service_;
    }

    protected List<ContactMatchItem> doInBackground(MatchRequest[] params)
    {
        long oldTime = System.currentTimeMillis();

        KxLog.logDebug(ContactMatchService.TAG, "doInBackground:" + oldTime);

        MatchRequest request = params[0];

        List<ContactMatchItem> matchItems = null;

        // A null request leaves matchNbr null and mCookie 0, and the listener receives a null list
        // with those values.
        if (request == null)
        {

        }
        else
        {
            mCookie = request.cookie;
            matchNbr = request.number;

            KxLog.logDebug(ContactMatchService.TAG, "doInBackground,mCookie:" + mCookie + ",matchNbr:" + matchNbr);

            // Every request fetches the whole contact list again, so its cost grows with the size
            // of the address book.
            List rawContacts = ContactManager.getInstance().getAllContacts();

            matchItems = service.queryByPinyin(matchNbr, rawContacts);

            long newTime = System.currentTimeMillis();

            KxLog.logDebug(ContactMatchService.TAG, "doInBackground:" + (newTime - oldTime));
        }

        return matchItems;
    }

    @Override
    protected void onPostExecute(List<ContactMatchItem> matchItems)
    {
        KxLog.logDebug(ContactMatchService.TAG, "onPostExecute:" + (service.listener) + ",matchItems:" + matchItems);

        if (service.listener != null)
        {
            service.listener.onMatchResult(matchItems, matchNbr, mCookie);
        }
    }

    String matchNbr;

    int mCookie;
}
