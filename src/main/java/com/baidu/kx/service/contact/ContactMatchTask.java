/*
 * Runs a text query against contacts in the background and hands the matches to service.listener,
 * along with the original query text and the caller's cookie. The query text picks the search.
 * Initials-style input searches service.searchList through queryByInitials; any other text goes to
 * queryByName. number is written in doInBackground and read in onPostExecute, which AsyncTask runs
 * afterwards on the UI thread.
 */
package com.baidu.kx.service.contact;

import android.os.AsyncTask;

import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.List;

class ContactMatchTask extends AsyncTask<String, Void, List<ContactMatchItem>>
{
    final ContactMatchService service;

    public ContactMatchTask(ContactMatchService service_, int cookie_)
    {
        service = service_;
        cookie = cookie_;
    }

    protected List<ContactMatchItem> doInBackground(String[] params)
    {
        long oldTime = System.currentTimeMillis();

        KxLog.logDebug(ContactMatchService.TAG, "doInBackground:" + oldTime);

        // Kept in a field so onPostExecute can echo the query back with the results.
        number = params[0];

        List<ContactMatchItem> matchItems = null;

        // A null query skips matching, and the listener receives a null list with a null query.
        if (number == null)
        {

        }
        else
        {
            // Initials queries search service.searchList; other queries search by name, and by
            // number too when the query has a raw-number form.
            if (Util.isInitialsQuery(number))
            {
                matchItems = service.queryByInitials(number, service.searchList);
            }
            else
            {
                // queryByName's second argument is true only when Util.toRawNumber returns a
                // non-null, non-empty string. A null or empty conversion passes false.
                String rawNumber = Util.toRawNumber(number);

                matchItems = service.queryByName(number, rawNumber != null && rawNumber.length() > 0);
            }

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
            service.listener.onMatchResult(matchItems, number, cookie);
        }
    }

    String number;

    /**
     * Passed back to the listener unchanged; the constructor always overwrites this default of 0.
     */
    int cookie = 0;
};
