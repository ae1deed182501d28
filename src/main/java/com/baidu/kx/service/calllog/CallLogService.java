/*
 * Keeps the app's in-memory view of the device call log as a singleton: one CallLogItem per
 * number, sorted newest first, plus a map of each number's CallRecords. start must run first,
 * since it supplies the KxService context that every provider query uses. It also starts
 * phone-location loading, registers a call-state listener and, on the first start, runs
 * CallLogMapTask. updateCallLogMap and CallLogLoadTask replace the list. The missed-call and
 * unknown-number caches are rebuilt lazily whenever their valid flags have been cleared. Deletions
 * go to the call log provider first and are mirrored in memory afterwards.
 */
package com.baidu.kx.service.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.kx.calllog.CallRecord;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.kx.service.phonelocation.PhoneLocator;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.telephony.PhoneStateListener;

public class CallLogService implements InitCompleteListener{
    public static final String TAG = "CallLogService";
    public static final int MAX_FREQUENT_NUMBERS = 10;
    private static CallLogService instance;
    KxService kxService;
    /**
     * Set by CallLogLoadTask and read across threads, hence volatile.
     */
    public volatile boolean loading = false;
    /**
     * Null until a map or load task publishes a list. Items are kept in date order, newest first.
     */
    List callLogItems = null;

    private List missedCallsCache = null;
    List unknownNumbersCache = null;
    /**
     * Maps a number to its CallRecords, newest first. It is replaced at the end of each load task.
     */
    Map callRecordMap = null;
    private boolean started;
    private CallLogObserver observer = null;
    CallLogLoadTask loadingTask = null;
    CallLogRefreshRunnable refreshRunnable = new CallLogRefreshRunnable(this);
    /**
     * Stays -1 until start reads the mark colour. It is passed to every summary built by
     * CallLogUtil.
     */
    int highlightColor = -1;
    Handler handler = new Handler();
    /**
     * These flags decide whether getUnknownNumbers and getMissedCalls may return their caches. Any
     * change to callLogItems clears them.
     */
    boolean unknownCacheValid = false;
    boolean missedCacheValid = false;
    final String[] CALL_LOG_PROJECTION = new String[]{
        CallLog.Calls._ID,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DATE,
        CallLog.Calls.DURATION,
        CallLog.Calls.TYPE
    };
    /**
     * Adds the SIM column whose name DeviceUtil supplies. It is evaluated once, when the singleton
     * is constructed.
     */
    final String[] CALL_LOG_PROJECTION_DOUBLE_CARD = new String[]{
        CallLog.Calls._ID,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DATE,
        CallLog.Calls.DURATION,
        CallLog.Calls.TYPE,
        DeviceUtil.creator().getSimcardData(0)
    };
    /**
     * Time in milliseconds when ringing began. A value of 0 means no ringing call is being timed.
     */
    long callStartTime = 0;
    InitCompleteListener initListener;

    private CallLogService() {
        observer = new CallLogObserver(this, handler);
    }

    /**
     * Builds an item from a number's records, with index 0 as the newest. The list size becomes
     * callCount, so three records give a count of 3. A true flag uses PhoneLocator.getLocation
     * with the service context. A false flag uses getLocationIfReady, which needs no context.
     */
    private CallLogItem createCallItem(List list, boolean flag) {
        Object obj;
        if (list == null || list.size() == 0)
            KxLog.logVerbose("CallLogService", "generateCallItemByRecord failed, callReords is null");
        CallRecord callrecord = (CallRecord)list.get(0);
        callrecord.sortOrder = list.size();
        if (flag)
            obj = PhoneLocator.getInstance().getLocation(kxService, Util.normalizeNumber(callrecord.number));
        else
            obj = PhoneLocator.getInstance().getLocationIfReady(Util.normalizeNumber(callrecord.number));
        CallLogItem item = new CallLogItem(callrecord.callLogId, callrecord.number, callrecord.date, CallLogUtil.buildCallLogSummary(kxService, list, highlightColor), callrecord.duration, callrecord.simSlot, callrecord.contactId, ((String) (obj)), callrecord.callType);
        item.callCount = callrecord.sortOrder;
        return item;
    }

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls share one object.
     */
    public static synchronized CallLogService getInstance() {
        if (instance == null)
            instance = new CallLogService();
        return instance;
    }

    /**
     * Writes the duration (l seconds) to the newest call log row, but only if that row's duration
     * is still 0. Empty numbers and durations of zero or less are ignored, and provider errors are
     * logged and swallowed.
     */
    void updateCallDuration(String s, long l) {
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("updateCallDurationManual").append(s).append(":").append(l).toString());
        if (s != null && !s.equals("") && l > 0L) {
            ContentValues contentvalues = new ContentValues(1);
            contentvalues.put("duration", Long.valueOf(l));
            try {
                // Calls shorter than two seconds are recorded as "one ring" numbers
                if (l < 2L) {
                    String s1 = KxStatisticsLog.getValue("one_ring");
                    if (!s1.contains(s))
                        KxStatisticsLog.put("one_ring", (new StringBuilder()).append(s).append("|").append(s1).toString());
                }
                kxService.getContentResolver().update(android.provider.CallLog.Calls.CONTENT_URI, contentvalues, "_id=(select max(_id) from calls) and duration=0", null);
            } catch (Exception exception) {
                KxLog.logDebug("CallLogService", exception.toString());
            }
        }
    }

    /**
     * Drops the number from the record map and removes the first item with that contactName from
     * the given list. It then marks the unknown-number cache stale.
     */
    private synchronized void removeCallLogItem(String s, List list) {
        KxLog.logVerbose("CallLogService", "deleteCallLogItem modify mCallLogMap");
        if (callRecordMap != null && callRecordMap.containsKey(s))
            callRecordMap.remove(s);
        if (list != null) {
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                if (!((CallLogItem)iterator.next()).contactName.equals(s))
                    continue;
                iterator.remove();
                break;
            } while (true);
        }
        unknownCacheValid = false;
    }

    /**
     * Listens for call state changes; the flag 32 is PhoneStateListener.LISTEN_CALL_STATE.
     */
    private void registerPhoneStateListener() {
        ((TelephonyManager)kxService.getSystemService("phone")).listen(new CallLogService.KxPhoneStateListener(this), 32);
    }

    /**
     * Refreshes each item's displayName from the locator's ready locations, then notifies the init
     * listener so it can redraw.
     */
    private void refreshPhoneLocations() {
        if (callLogItems != null) {
            CallLogItem calllogitem;
            // The loop's update clause assigns the location to the item that was fetched in the
            // loop body.
            for (Iterator iterator = callLogItems.iterator(); iterator.hasNext(); calllogitem.displayName = PhoneLocator.getInstance().getLocationIfReady(Util.normalizeNumber(calllogitem.contactName)))
                calllogitem = (CallLogItem)iterator.next();

            if (initListener != null)
                initListener.onInitComplete(this);
        }
    }

    /**
     * Returns the number of provider rows deleted, or -1 for a null or empty number. The item is
     * removed from memory only when at least one row was deleted.
     */
    public int deleteCallLogByNumber(String s) {
        int i = -1;
        if (s != null && !s.equals("")) {
            missedCacheValid = false;
            String as[] = {
                s
            };
            i = kxService.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, "number=?", as);
            if (i > 0)
                removeCallLogItem(s, callLogItems);
        }
        return i;
    }

    /**
     * Deletes every row for each item's number in one applyBatch on the call_log authority. It
     * returns the count of operation results, not of deleted rows, or -1 when the list is empty or
     * the batch throws. In-memory removal happens only after the batch returns results.
     */
    public int deleteCallLogs(List list) {
        ContentProviderResult acontentproviderresult[] = null;
        int i = -1;
        if (list != null && list.size() != 0) {
            missedCacheValid = false;
            ArrayList arraylist = new ArrayList();
            for (int j = 0; j < list.size(); j++) {
                String as[] = new String[1];
                CallLogItem calllogitem = (CallLogItem)list.get(j);
                as[0] = calllogitem.contactName;
                arraylist.add(ContentProviderOperation.newDelete(android.provider.CallLog.Calls.CONTENT_URI).withSelection("number=?", as).build());
            }
            try {
                acontentproviderresult = kxService.getContentResolver().applyBatch("call_log", arraylist);
            } catch (Exception exception) {
                KxLog.logVerbose("CallLogService", (new StringBuilder()).append("deleteCallLogs failed,").append(exception.toString()).toString());
            }
            if (acontentproviderresult != null) {
                if (acontentproviderresult.length > 0) {
                    int k = 0;
                    for (; list != null && k < list.size(); k++) {
                        CallLogItem calllogitem1 = (CallLogItem)list.get(k);
                        removeCallLogItem(calllogitem1.contactName, callLogItems);
                    }

                }
                i = acontentproviderresult.length;
            } else {
                i = -1;
            }
        }
        return i;
    }

    /**
     * The listener and context are replaced, and a phone-state listener is registered, on every
     * call. The map task runs only when the service is not already started, that is, on the first
     * start or after stop.
     */
    public void start(InitCompleteListener initcompletelistener, KxService kxservice) {
        KxLog.logVerbose("CallLogService", "start Calllog Service");
        initListener = initcompletelistener;
        kxService = kxservice;
        PhoneLocator.getInstance().startInit(kxService, this);
        highlightColor = kxService.getResources().getColor(R.color.mark_color);
        registerPhoneStateListener();
        if (!started) {
            started = true;
            (new CallLogMapTask(this)).execute(new Void[0]);
        }
    }

    @Override
    public void onInitComplete(Object obj) {
        refreshPhoneLocations();
        PhoneLocator.getInstance().reset();
    }

    /**
     * Rebuilds the whole item list from a number-to-records map without waiting for location
     * lookups. The list is sorted by date, and both caches are marked stale.
     */
    public synchronized void updateCallLogMap(Map map) {
        ArrayList arraylist = new ArrayList();
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("taskCallLogMap size is: ").append(map.size()).toString());
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            CallLogItem calllogitem = createCallItem((List)entry.getValue(), false);
            if (calllogitem != null)
                arraylist.add(calllogitem);
        }
        Collections.sort(arraylist, new CallDateComparator(this));
        callLogItems = arraylist;
        missedCacheValid = false;
        unknownCacheValid = false;
    }

    public void startObserver() {
        KxLog.logVerbose("CallLogService", "startObserver");
        ContentResolver contentresolver = kxService.getContentResolver();
        // The true argument also delivers changes to URIs below the call log URI.
        contentresolver.registerContentObserver(android.provider.CallLog.CONTENT_URI, true, observer);
    }

    public void stopObserver() {
        KxLog.logVerbose("CallLogService", "stopObserver");
        ContentResolver contentresolver = kxService.getContentResolver();
        CallLogObserver calllogobserver = observer;
        contentresolver.unregisterContentObserver(calllogobserver);
    }

    public void stop() {
        KxLog.logVerbose("CallLogService", "stop");
        stopObserver();
        // Clearing started lets the next start run the map task again.
        started = false;
    }

    /**
     * Returns up to MAX_FREQUENT_NUMBERS numbers with the highest call counts, or null before any
     * list exists. For example, 15 items yield the 10 most-called numbers. A copy is sorted, so
     * callLogItems keeps its date order.
     */
    public List getFrequentNumbers() {
        ArrayList arraylist;
        if (callLogItems == null) {
            arraylist = null;
        } else {
            arraylist = new ArrayList(callLogItems);
            List list = new ArrayList();
            Collections.sort(arraylist, new CallCountComparator(this));
            int i = 0;
            while (i < MAX_FREQUENT_NUMBERS && i < arraylist.size()) {
                list.add(((CallLogItem)arraylist.get(i)).contactName);
                i++;
            }
            arraylist = (ArrayList)list;
        }
        return arraylist;
    }

    public void invalidateUnknownCache() {
        unknownCacheValid = false;
    }

    public List getCallLogItems() {
        return callLogItems;
    }

    /**
     * Collects the items of type 3 (missed). The valid flag is set only when callLogItems is
     * non-empty, so an empty result is recomputed on every call.
     */
    public List getMissedCalls() {
        if (!missedCacheValid) {
            ArrayList arraylist = new ArrayList();
            if (callLogItems != null && callLogItems.size() != 0) {
                Iterator iterator = callLogItems.iterator();
                for (CallLogItem calllogitem; iterator.hasNext();) {
                    calllogitem = (CallLogItem)iterator.next();
                    if (calllogitem.callType == 3L)
                        arraylist.add(calllogitem);
                }

                missedCacheValid = true;
            }
            missedCallsCache = new ArrayList(arraylist);
        }
        return missedCallsCache;
    }

    /**
     * Lists numbers that have no contact, or whose first matching contact is starred. The result
     * is cached until unknownCacheValid is cleared, and null is returned before any list exists.
     */
    public List getUnknownNumbers() {
        Object obj;
        if (unknownCacheValid) {
            obj = unknownNumbersCache;
        } else {
            if (callLogItems == null) {
                obj = null;
            } else {
                ArrayList arraylist1 = new ArrayList();
                synchronized (callLogItems) {
                    Iterator iterator = callLogItems.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        CallLogItem calllogitem = (CallLogItem)iterator.next();
                        List locallist = ContactManager.getInstance().getContactsByPhone(calllogitem.contactName);
                        if (locallist == null || locallist.size() == 0 || locallist.get(0) == null || ((Contact) locallist.get(0)).isStarred())
                            arraylist1.add(calllogitem.contactName);
                    } while (true);
                }
                unknownNumbersCache = new ArrayList(arraylist1);
                unknownCacheValid = true;
                obj = arraylist1;
            }
        }
        return ((List) (obj));
    }

    public Map getCallRecordMap() {
        return callRecordMap;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Marks unread missed calls (type 3, new=1) as read by setting new to 0.
     */
    public void markMissedCallsRead() {
        StringBuilder stringbuilder = new StringBuilder("type=");
        stringbuilder.append(3).append(" AND new=1");
        ContentValues contentvalues = new ContentValues(1);
        contentvalues.put("new", "0");
        kxService.getContentResolver().update(android.provider.CallLog.Calls.CONTENT_URI, contentvalues, stringbuilder.toString(), null);
    }

    /**
     * Deletes every call log row and returns the row count. The in-memory list and map are not
     * changed here.
     */
    public int deleteAllCallLogs() {
        return kxService.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
    }

    // Accessors for the other classes of this package
    static CallLogItem generateCallItem(CallLogService calllogservice, List list, boolean flag) {
        return calllogservice.createCallItem(list, flag);
    }

    static void updateCallDurationManual(CallLogService calllogservice, String s, long l) {
        calllogservice.updateCallDuration(s, l);
    }

    static void deleteCallLogItem(CallLogService calllogservice, String s, List list) {
        calllogservice.removeCallLogItem(s, list);
    }

    static class KxPhoneStateListener extends PhoneStateListener {

        final CallLogService service;


        /**
         * States 1 (ringing), 0 (idle) and others (off-hook) follow TelephonyManager's CALL_STATE
         * values.
         */
        @Override
        public void onCallStateChanged(int i, String s) {
            if (i == 1)
            {
                service.callStartTime = System.currentTimeMillis();
            } else
            if (i == 0)
            {
                // Going idle after a timed ring posts a CallLogDelayedRunnable one second later
                // with the number and the elapsed whole seconds. For example, 2500 ms gives 2.
                if (service.callStartTime != 0L)
                {
                    long l = (System.currentTimeMillis() - service.callStartTime) / 1000L;
                    service.handler.postDelayed(new CallLogDelayedRunnable(this, s, l), 1000L);
                }
            } else
            {
                // An answered or outgoing call clears the start time, so its end posts nothing.
                service.callStartTime = 0L;
            }
            KxLog.logVerbose("CallLogService", (new StringBuilder()).append(s).append(":").append(i).toString());
        }

        KxPhoneStateListener(CallLogService calllogservice) {
            super();
            service = calllogservice;
        }
    }
}
