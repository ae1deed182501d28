/*
 * Reloads the device call log in the background and merges it into the service's date-ordered item
 * list. doInBackground reads rows newest first and groups them by number in records. While the
 * rows are still unknown to service.callRecordMap, they are only collected. At the first known
 * row, or at the last row, notifyAddedCallLogs merges the new records into mergedItems and
 * publishes an interim list. The remaining rows are only grouped. syncCallLogMap then compares the
 * full grouping with the old map, dropping vanished numbers and refreshing changed ones.
 * onPostExecute either starts a queued follow-up task or publishes records and the sorted
 * mergedItems to the service.
 */
package com.baidu.kx.service.calllog;

import android.database.Cursor;
import android.os.AsyncTask;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.calllog.CallRecord;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of a single run. As with any AsyncTask, an instance can execute only once, so a
 * reload needs a new task.
 */
class CallLogLoadTask extends AsyncTask
{
    /**
     * Records read in this run, keyed by number. Each list keeps cursor order (descending _id), so
     * index 0 is the newest call for that number.
     */
    private Map records;
    /**
     * Working copy of the service's items. It is a shallow ArrayList copy, so its CallLogItem
     * objects are shared with service.callLogItems.
     */
    private List mergedItems;
    /**
     * Becomes true once notifyAddedCallLogs has run. After that, doInBackground only groups rows
     * and skips new-record checks and statistics.
     */
    private boolean notified;

    final CallLogService service;

    /**
     * Called when the newly added rows have all been collected, so records holds only the new
     * calls at this point.
     */
    private void notifyAddedCallLogs() {
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("notifyAddedCallLog").append(records.size()).toString());
        notified = true;
        Iterator iterator = records.entrySet().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            if(entry.getValue() != null && ((List)entry.getValue()).size() > 0)
            {
                ArrayList arraylist1 = new ArrayList();
                arraylist1.addAll((Collection)entry.getValue());
                // Appends the already-known records for the number after the new ones, so the
                // newest call stays at index 0. The combined list's size becomes the item's call
                // count.
                if(service.callRecordMap != null && service.callRecordMap.containsKey(((CallRecord)arraylist1.get(0)).number))
                    arraylist1.addAll((Collection)service.callRecordMap.get(((CallRecord)arraylist1.get(0)).number));
                addCallLogItems(arraylist1);
                if(service.callRecordMap == null)
                    service.callRecordMap = new HashMap();
                // Storing the merged list lets syncCallLogMap later see the same records that the
                // full reload produces for this number, so listsEqual does not report a change.
                service.callRecordMap.put(((CallRecord)arraylist1.get(0)).number, arraylist1);
            }
        }
        while(true);
        // With a single number, addCallLogItems has already moved its item to the front, so no
        // re-sort is done.
        if (records.size() > 1)
            Collections.sort(mergedItems, new CallDateComparator(service));
        // Publishes a copy, so later inserts and removals on mergedItems during this run do not
        // change the list readers already hold.
        synchronized (service.callLogItems) {
            service.callLogItems = new ArrayList(mergedItems);
        }
        if (service.initListener != null) {
            KxLog.logVerbose("CallLogService", "initCompletelistener notifyAddedCallLog");
            service.initListener.onInitComplete(this);
        }
    }

    /**
     * Groups a record under its number, creating the list on the first sighting. A null record is
     * ignored.
     */
    private void addRecord(CallRecord callrecord) {
        if(callrecord != null)
        {
            if(records.containsKey(callrecord.number))
            {
                List list = (List)records.get(callrecord.number);
                list.add(callrecord);
                records.put(callrecord.number, list);
            } else
            {
                ArrayList arraylist = new ArrayList();
                arraylist.add(callrecord);
                records.put(callrecord.number, arraylist);
            }
        }
    }

    /**
     * Treats the lists as equal when both are non-null, have the same size, and every record of
     * the first has a partner in the second that is equal and has the same duration. For example,
     * [a, 30 s] against [a, 0 s] gives false, which triggers an update once a call's duration has
     * been filled in.
     */
    private boolean listsEqual(List list, List list1) {
        boolean flag;
        if (list == null || list1 == null || list.size() != list1.size()) {
            flag = false;
        } else {
            boolean flag1 = true;
            Iterator iterator = list.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                CallRecord callrecord = (CallRecord)iterator.next();
                boolean flag2 = false;
                Iterator iterator1 = list1.iterator();
                do {
                    if (!iterator1.hasNext())
                        break;
                    CallRecord callrecord1 = (CallRecord)iterator1.next();
                    boolean flag3;
                    // A match needs both CallRecord.equals and an equal duration. Once a partner
                    // is found, flag2 stays true for the rest of the inner scan.
                    if (!callrecord.equals(callrecord1) || callrecord.duration != callrecord1.duration)
                        flag3 = flag2;
                    else
                        flag3 = true;
                    flag2 = flag3;
                } while (true);
                if (!flag2)
                    flag1 = false;
            } while (true);
            flag = flag1;
        }
        return flag;
    }

    /**
     * Refreshes the existing item for the list's number in service.callLogItems, or falls back to
     * adding a new item to mergedItems. Edits happen in place on shared item objects, so an item
     * present in both lists changes in both.
     */
    private void updateCallLogItems(List list) {
        KxLog.logVerbose("CallLogService", "updateCallLogItems called");
        boolean flag;
        String s;
        flag = false;
        if (list != null && list.size() != 0) {
            s = ((CallRecord)list.get(0)).number;
            if (service.callLogItems != null) {
                synchronized (service.callLogItems) {
                    Iterator iterator = service.callLogItems.iterator();
                    while (iterator.hasNext()) {
                        CallLogItem calllogitem = (CallLogItem) iterator.next();
                        // Items are matched by contactName, which holds the call number for items
                        // built from records.
                        if (calllogitem.contactName.equals(s)) {
                            calllogitem.displayText = CallLogUtil.buildCallLogSummary(service.kxService, list, service.highlightColor);
                            calllogitem.date = ((CallRecord) list.get(0)).date;
                            // contactId carries the call date in milliseconds (set from the date
                            // column in doInBackground), so the timestamp used for date sorting
                            // comes from it.
                            calllogitem.timestamp = ((CallRecord) list.get(0)).contactId;
                            calllogitem.callCount = list.size();
                            calllogitem.callType = ((CallRecord) list.get(0)).callType;
                            calllogitem.simSlot = ((CallRecord) list.get(0)).simSlot;
                            calllogitem.displayText = CallLogUtil.buildCallLogSummary(service.kxService, list, service.highlightColor);
                            flag = true;
                            break;
                        }
                    }
                }
            }
            KxLog.logVerbose("CallLogService", (new StringBuilder()).append("updateCallLogItems found: ").append(flag).toString());
            // Numbers missing from the service list get a new item at the front of mergedItems
            // instead.
            if(!flag)
                addCallLogItems(list);
        }
    }

    /**
     * Reports a record as new when there is no previous map, no earlier list for its number, or no
     * equal record (by CallRecord.equals) in that list.
     */
    private boolean isNewRecord(CallRecord callrecord)
    {
        if(service.callRecordMap != null) {
            List list = (List)service.callRecordMap.get(callrecord.number);
            if(list == null || list.size() == 0)
                return true;
            CallRecord callrecord1;
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                callrecord1 = (CallRecord)iterator.next();
                if (callrecord1.equals(callrecord))
                    return false;
            }
        }
        return true;
    }

    /**
     * Moves or inserts the item for the list's number at the front of mergedItems, because its
     * newest call is the most recent event. For example, with [A, B, C] and records for B, B is
     * refreshed and the list becomes [B, A, C].
     */
    public void addCallLogItems(List list)
    {
        if(list == null || list.size() == 0) {
            KxLog.logVerbose("CallLogService", "addSingleCallLog failed, callRecords is null");
            return;
        }
        CallRecord callrecord = (CallRecord)list.get(0);
        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("addCallItemByRecords").append(callrecord.number).toString());
        // The do-while runs as a linear scan. Non-matching entries bump i and continue, and the
        // single return ends it after a match or after the end of the list.
        int i = 0;
        boolean flag1;
        do
        {
            if(mergedItems != null && i < mergedItems.size())
            {
                if(!((CallLogItem)mergedItems.get(i)).contactName.equals(callrecord.number))
                {
                     i++;
                    continue;
                }
                flag1 = true;
                CallLogItem calllogitem = (CallLogItem)mergedItems.get(i);
                KxLog.logVerbose("CallLogService", (new StringBuilder()).append("call times :").append(calllogitem.callCount).toString());
                mergedItems.remove(i);
                // The call count becomes the size of the supplied list, which after
                // notifyAddedCallLogs includes both the old and the new records for the number.
                calllogitem.callCount = list.size();
                KxLog.logVerbose("CallLogService", (new StringBuilder()).append("after call times :").append(calllogitem.callCount).toString());
                calllogitem.date = callrecord.date;
                calllogitem.timestamp = callrecord.contactId;
                calllogitem.callType = callrecord.callType;
                calllogitem.simSlot = callrecord.simSlot;
                calllogitem.displayText = CallLogUtil.buildCallLogSummary(service.kxService, list, service.highlightColor);
                mergedItems.add(0, calllogitem);
            } else {
                flag1 = false;
            }
            if(!flag1)
            {
                KxLog.logVerbose("CallLogService", (new StringBuilder()).append("not found, add new ").append(((CallRecord)list.get(0)).number).toString());
                // Passing true makes createCallItem look up the location with the service context
                // instead of only using a location that is already available.
                CallLogItem calllogitem1 = CallLogService.generateCallItem(service, list, true);
                mergedItems.add(0, calllogitem1);
            }
            return;
        } while(true);
    }

    /**
     * Reconciles the previous per-number map with the complete grouping from this run. An empty or
     * null map means the call log has no rows, so every item and the unknown-number cache are
     * cleared.
     */
    public synchronized void syncCallLogMap(Map map0)
    {
        if(map0 == null || map0.size() == 0)
        {
            mergedItems.clear();
            if(service.unknownNumbersCache != null)
                service.unknownNumbersCache.clear();
        } else
        {
            KxLog.logVerbose("CallLogService", (new StringBuilder()).append("addCallLogItemByCallRecord, mCallLogMap size is: ").append(map0.size()).toString());
            if(service.callRecordMap != null) {
                // Iterates over a copy, because deleteCallLogItem removes keys from
                // service.callRecordMap while the loop is running.
                HashMap hashmap = new HashMap(service.callRecordMap);
                java.util.Map.Entry entry;
                for(Iterator iterator = hashmap.entrySet().iterator(); iterator.hasNext();)
                {
                    entry = (java.util.Map.Entry)iterator.next();
                    // This inner loop only logs the SIM slot and date of each old record.
                    for(Iterator iterator2 = ((List)entry.getValue()).iterator(); iterator2.hasNext();)
                    {
                        CallRecord callrecord = (CallRecord)iterator2.next();
                        KxLog.logVerbose("CallLogService", (new StringBuilder()).append("c.callNetwork=").append(callrecord.simSlot).append(callrecord.date).toString());
                    }
                    // A number that is absent from the new grouping had all its calls removed, so
                    // its item is dropped. A number whose records differ is refreshed. Numbers
                    // that appear only in the new map are not handled here.
                    if(!map0.containsKey(entry.getKey()))
                        CallLogService.deleteCallLogItem(service, (String)entry.getKey(), mergedItems);
                    else
                        if(!listsEqual((List)entry.getValue(), (List)map0.get(entry.getKey())))
                        {
                            KxLog.logVerbose("CallLogService", "twoListEqual is not equal");
                            updateCallLogItems((List)map0.get(entry.getKey()));
                        }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // Each run starts from an empty grouping and a fresh copy of the currently published
        // items.
        records = new HashMap();
        mergedItems = new ArrayList(service.callLogItems);
        Cursor cursor = null;
        int duration_index, id_index, number_index, date_index, type_index, simcard_index = 0;
        int in_call_count = 0, out_call_count = 0;
        // Dual-SIM devices need the extra SIM column. Rows are sorted by _id descending, so the
        // newest calls come first.
        if(DeviceUtil.creator().isDoubleCardPhone())
            cursor = service.kxService.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, service.CALL_LOG_PROJECTION_DOUBLE_CARD, null, null, "_id COLLATE LOCALIZED DESC");
        else
            cursor = service.kxService.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, service.CALL_LOG_PROJECTION, null, null, "_id COLLATE LOCALIZED DESC");
        if(cursor != null)
        {
            duration_index = cursor.getColumnIndex("duration");
            id_index = cursor.getColumnIndex("_id");
            number_index = cursor.getColumnIndex("number");
            date_index = cursor.getColumnIndex("date");
            type_index = cursor.getColumnIndex("type");
            if(DeviceUtil.creator().isDoubleCardPhone())
                simcard_index = cursor.getColumnIndex(DeviceUtil.creator().getSimcardData(0));
            else
                simcard_index = 0;
            CallRecord callrecord;
            do
            {
                if(!cursor.moveToNext())
                    break;
                callrecord = new CallRecord();
                callrecord.duration = cursor.getLong(duration_index);
                // Rows with a negative duration are skipped entirely.
                if(callrecord.duration < 0)
                    continue;
                callrecord.callLogId = cursor.getLong(id_index);
                callrecord.number = cursor.getString(number_index);
                // A missing number is turned into the unknown-contact label through the "-1"
                // marker. The +86 prefix is also stripped, so "+86123" and "123" group together.
                if(callrecord.number == null)
                    callrecord.number = "-1";
                callrecord.number = callrecord.number.replace("+86", "");
                if(callrecord.number.equals("-1"))
                    callrecord.number = service.kxService.getString(R.string.unkown_contact);
                // contactId is filled with the call date in milliseconds, not a contact id. Item
                // timestamps and date sorting rely on this.
                callrecord.contactId = cursor.getLong(date_index);
                callrecord.date = new Date(cursor.getLong(date_index));
                callrecord.callType = cursor.getInt(type_index);
                if(DeviceUtil.creator().isDoubleCardPhone() && simcard_index != -1)
                    callrecord.simSlot = cursor.getInt(simcard_index);
                // Once the new calls have been published, the rest of the rows are only grouped,
                // for syncCallLogMap.
                if(notified)
                {
                    addRecord(callrecord);
                    continue;
                }
                boolean flag = isNewRecord(callrecord);
                KxLog.logVerbose("CallLogService", (new StringBuilder()).append(callrecord.number).append(": ").append(flag).toString());
                if(flag)
                {
                    addRecord(callrecord);
                    // Only calls that KxStatisticsLog.isUploadedAfter accepts for their date are
                    // counted. Types 1 (incoming) and 3 (missed) count as incoming, and 2
                    // (outgoing) counts as outgoing.
                    if(KxStatisticsLog.isUploadedAfter(callrecord.date.getTime())) {
                        if ((callrecord.callType == 1) || (callrecord.callType == 3))
                            in_call_count++;
                        else
                            if (callrecord.callType == 2)
                                out_call_count++;
                    }
                    // A missed call shorter than 2 seconds is prepended to the one_ring value
                    // unless the number is already contained. For example, 222 added to "111|"
                    // gives "222|111|".
                    if((long)callrecord.callType == 3L && callrecord.duration < 2L)
                    {
                        String s = KxStatisticsLog.getValue("one_ring");
                        if(!s.contains(callrecord.number)) {
                            KxStatisticsLog.put("one_ring", (new StringBuilder()).append(callrecord.number).append("|").append(s).toString());
                            KxLog.logDebug("CallLogService", (new StringBuilder()).append(callrecord.number).append("|").append(s).toString());

                        }
                    }
                    // If every row is new, the newest-first pass ends here and publishes
                    // everything at once.
                    if(cursor.isLast())
                    {
                        notifyAddedCallLogs();
                        break;
                    }
                } else
                {
                    // The first known row marks the end of the new calls, so they are published
                    // before this row joins the grouping.
                    notifyAddedCallLogs();
                    addRecord(callrecord);
                }
            } while(true);
            cursor.close();
        }
        // Runs after the cursor is closed, using the full grouping, so numbers with deleted or
        // changed calls are reconciled.
        syncCallLogMap(records);
        if(in_call_count > 0)
            KxStatisticsLog.increment("incallct", in_call_count);
        if(out_call_count > 0)
            KxStatisticsLog.increment("outcallct", out_call_count);
        
        return null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        KxLog.logVerbose("CallLogService", "changing task onPostExecute");
        // A task queued while this one ran takes over. In that branch, this run's records and
        // mergedItems are not published as the service's map and list.
        if(service.loadingTask != null)
        {
            KxLog.logVerbose("CallLogService", "onPostExecute:mCallLogLoadingTask execute~");
            service.loading = true;
            service.loadingTask.execute(new Object[0]);
            service.loadingTask = null;
        } else
        {
            service.unknownCacheValid = false;
            service.loading = false;
            service.missedCacheValid = false;
            // The complete grouping replaces the service's map, and the missed-call and
            // unknown-number caches are marked stale so they are rebuilt from the new list.
            service.callRecordMap = records;
            Collections.sort(mergedItems, new CallDateComparator(service));
            synchronized(service.callLogItems)
            {
                service.callLogItems = mergedItems;
            }
            if(service.initListener != null)
                service.initListener.onInitComplete(this);
        }
        super.onPostExecute(obj);
    }

    @Override
    protected void onPreExecute()
    {
        // Flags a load in progress before the background work starts.
        service.loading = true;
    }

    CallLogLoadTask(CallLogService calllogservice) {
        super();
        records = null;
        mergedItems = null;
        notified = false;
        service = calllogservice;
    }
}
