/*
 * search reports the start on the caller's thread, then a SearchThread posts the request, parses
 * the reply and looks each number up in the local contacts. Every later listener call is wrapped
 * in a StateCall and posted to the manager's handler, so listeners run in posting order: one
 * progress per fellow, then finished or failed. results is written on the search thread before the
 * finished call is posted, so it is set by the time onSearchFinished runs.
 */
package com.baidu.kx.searchfellow;

import android.os.Handler;

import com.baidu.kx.http.KxErrorCodes;
import com.baidu.kx.http.KxHttpClient;
import com.baidu.kx.http.KxHttpException;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the server for fellows by phone number or email. One manager runs one search; the
 * listener is called on the thread that created the manager, which must have a looper.
 */
public class SearchFellowManager {
    private static final String TAG = "SearchFellowManager";

    private final Handler handler = new Handler();

    /**
     * Taken on the creating thread, where the contact service (which makes its own handler) may
     * be started; the search thread only reads it.
     */
    private final ContactManager contactManager = ContactManager.getInstance();

    /**
     * Stays null after a failed search; a later successful search on the same manager replaces it.
     */
    private List results = null;

    public SearchFellowManager() {
    }

    /**
     * Starts the search in the background. The request is a form POST with "keyword"; the reply is
     * {"ret":0,"fellows":[{"name":..,"number":..},..]}, a non-zero ret being an error code.
     */
    public void search(String keyword, SearchStateListener listener) {
        // Called directly, so it runs before search returns and before any posted call.
        listener.onSearchStarted();
        new SearchThread(keyword, listener).start();
    }

    /**
     * The SearchFellowInfo list of the finished search, or null before it has finished.
     */
    public List getResults() {
        return results;
    }

    private void runSearch(String keyword, SearchStateListener listener) {
        HashMap params = new HashMap();
        params.put("keyword", keyword);
        try {
            JSONObject json = KxHttpClient.postForResponse(ServerConfig.SEARCH_URL, params)
                    .getJSONObject();
            // A reply without ret counts as a failure.
            int ret = json.optInt("ret", KxErrorCodes.FAILURE);
            if (ret != KxErrorCodes.SUCCESS) {
                KxLog.logDebug(TAG, "search failed, ret:" + ret);
                post(listener, StateCall.FAILED, ret);
                return;
            }
            List found = new ArrayList();
            JSONArray fellows = json.optJSONArray("fellows");
            // A missing fellows array gives an empty result, which still finishes successfully.
            for (int i = 0; fellows != null && i < fellows.length(); i++) {
                // getJSONObject throws when an entry is not an object, and the catch below then
                // ends the whole search as failed.
                JSONObject item = fellows.getJSONObject(i);
                SearchFellowInfo info = new SearchFellowInfo();
                info.name = item.optString("name", "");
                info.number = item.optString("number", "");
                // Runs on the search thread, using the contact manager fetched on the creating
                // thread.
                Contact contact = contactManager.findContactByPhone(info.number);
                if (contact != null) {
                    info.id = contact.getId();
                }
                found.add(info);
                // Progress carries the count so far; e.g. three fellows post 1, 2 and 3, then
                // finished.
                post(listener, StateCall.PROGRESS, found.size());
            }
            results = found;
            post(listener, StateCall.FINISHED, 0);
        } catch (KxHttpException e) {
            KxLog.logDebug(TAG, "search KxHttpException:" + e);
            post(listener, StateCall.FAILED, KxErrorCodes.FAILURE);
        } catch (org.json.JSONException e) {
            // An unreadable reply is reported with the same generic code as a transport failure.
            KxLog.logDebug(TAG, "search JSONException:" + e);
            post(listener, StateCall.FAILED, KxErrorCodes.FAILURE);
        }
    }

    private void post(SearchStateListener listener, int call, int value) {
        handler.post(new StateCall(listener, call, value));
    }

    private class SearchThread extends Thread {
        private final String keyword;
        private final SearchStateListener listener;

        SearchThread(String keyword, SearchStateListener listener) {
            this.keyword = keyword;
            this.listener = listener;
        }

        @Override
        public void run() {
            runSearch(keyword, listener);
        }
    }

    /**
     * One listener call, run on the manager's thread.
     */
    private static class StateCall implements Runnable {
        static final int PROGRESS = 1;
        static final int FINISHED = 2;
        static final int FAILED = 3;

        private final SearchStateListener listener;
        private final int call;
        private final int value;

        StateCall(SearchStateListener listener, int call, int value) {
            this.listener = listener;
            this.call = call;
            this.value = value;
        }

        @Override
        public void run() {
            switch (call) {
                case PROGRESS:
                    listener.onSearchProgress(value);
                    break;
                case FINISHED:
                    listener.onSearchFinished();
                    break;
                // Any call value other than PROGRESS and FINISHED runs the failed callback with
                // the stored code.
                default:
                    listener.onSearchFailed(value);
                    break;
            }
        }
    }
}
