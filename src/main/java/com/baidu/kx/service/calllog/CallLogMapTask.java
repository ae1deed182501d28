/*
 * Background task that reads the whole system call log and groups its rows by normalized number
 * into a map of number to a list of CallRecord. onPreExecute sets the service's loading flag,
 * which the refresh runnable reads to decide whether to start a load or queue one. doInBackground
 * builds the map and hands it to updateCallLogMap. onPostExecute restarts the observer, then
 * either runs a load task queued during this run or publishes the map and notifies the init
 * listener.
 */
package com.baidu.kx.service.calllog;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallRecord;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CallLogMapTask extends AsyncTask {
    private Map records;
    final CallLogService service;

    CallLogMapTask(CallLogService callLogService) {
        super();
        service = callLogService;
        records = null;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        KxLog.logVerbose("CallLogService", "doInBackground");
        records = new HashMap();
        Cursor cursor;
        // Dual-SIM devices query a projection that adds a SIM column; both queries sort rows by
        // _id descending, so newest entries come first.
        if (DeviceUtil.creator().isDoubleCardPhone())
            cursor = service.kxService.getContentResolver().query(CallLog.Calls.CONTENT_URI, service.CALL_LOG_PROJECTION_DOUBLE_CARD, null, null, "_id COLLATE LOCALIZED DESC");
        else
            cursor = service.kxService.getContentResolver().query(CallLog.Calls.CONTENT_URI, service.CALL_LOG_PROJECTION, null, null, "_id COLLATE LOCALIZED DESC");
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex("_id");
            int numberColumn = cursor.getColumnIndex("number");
            int dateColumn = cursor.getColumnIndex("date");
            int durationColumn = cursor.getColumnIndex("duration");
            int typeColumn = cursor.getColumnIndex("type");
            // Stays 0 on single-SIM devices; on dual-SIM devices getColumnIndex returns -1 when
            // the column is absent, and the SIM read below is then skipped.
            int simColumn = 0;
            if (DeviceUtil.creator().isDoubleCardPhone())
                simColumn = cursor.getColumnIndex(DeviceUtil.creator().getSimcardData(0));

            while (cursor.moveToNext()) {
                CallRecord callrecord = new CallRecord();
                callrecord.callLogId = cursor.getLong(idColumn);
                callrecord.number = cursor.getString(numberColumn);
                // A null number becomes -1, and every +86 in the number is removed, so
                // +8613800000000 becomes 13800000000. Both null and a literal -1 number are then
                // stored under the localized unknown-contact label, so they share one map key.
                if (callrecord.number == null)
                    callrecord.number = "-1";
                callrecord.number = callrecord.number.replace("+86", "");
                if (callrecord.number.equals("-1"))
                    callrecord.number = service.kxService.getString(R.string.unkown_contact);
                callrecord.contactId = cursor.getLong(dateColumn);
                callrecord.date = new Date(cursor.getLong(dateColumn));
                callrecord.duration = cursor.getLong(durationColumn);
                if (DeviceUtil.creator().isDoubleCardPhone() && simColumn != -1)
                    callrecord.simSlot = cursor.getInt(simColumn);
                // Rows with a negative duration are left out of the map, and callType is read only
                // for rows that are kept.
                if (callrecord.duration >= 0L) {
                    callrecord.callType = cursor.getInt(typeColumn);
                    List list;
                    // Records for a number are appended in cursor order, so each list runs newest
                    // first.
                    if (records.containsKey(callrecord.number)) {
                        list = (List) records.get(callrecord.number);
                        list.add(callrecord);
                        records.put(callrecord.number, list);
                    } else {
                        list = new ArrayList();
                        list.add(callrecord);
                        records.put(callrecord.number, list);
                    }
                }
            }
            cursor.close();
        }
        // Runs on the background thread, before onPostExecute assigns the same map to
        // callRecordMap.
        service.updateCallLogMap(records);
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        service.startObserver();
        // Marks the unknown-number cache stale after every reload.
        service.unknownCacheValid = false;
        // A refresh that arrived during this load left a pending task; it runs now and loading
        // stays true, so this map is not assigned to callRecordMap or reported to the init
        // listener.
        if (service.loadingTask != null) {
            KxLog.logVerbose("CallLogService", "onPostExecute:mCallLogLoadingTask execute~");
            service.loading = true;
            service.loadingTask.execute();
            service.loadingTask = null;
        } else {
            service.loading = false;
            service.callRecordMap = records;
            if (service.initListener != null)
                service.initListener.onInitComplete(this);
        }
        super.onPostExecute(obj);
    }

    /**
     * Set on the UI thread before doInBackground starts, so a refresh arriving during the load is
     * queued rather than started.
     */
    @Override
    protected void onPreExecute() {
        service.loading = true;
    }
}
