/*
 * Process-wide access point to call-log data: a lazily created singleton that forwards queries to
 * a CallLogService injected later through setCallLogService, and fans change events out to
 * registered CallLogChangedListener objects. The query methods that check the service return null
 * until one is set. The delete methods pause the service's observer, notify listeners themselves
 * when rows were removed, then resume it. Setting a non-null service and init completion both
 * trigger a notification.
 */
package com.baidu.kx.calllog;

import com.baidu.kx.service.calllog.CallLogService;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallLogManager implements InitCompleteListener {

	private static final String TAG = "CallLogManager";
	private CallLogService callLogService;
	private static CallLogManager instance = null;
	/**
	 * Raw list of CallLogChangedListener, created on the first addListener call; duplicates are
	 * kept, so a listener added twice is called twice.
	 */
	private List changedListeners;

	private CallLogManager() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static CallLogManager getInstance() {
		if (instance == null) {
			instance = new CallLogManager();
		}
		return instance;
	}

	public List getCallLogs() {
        KxLog.logVerbose(TAG, "getCallLogs called");
        if (callLogService == null) {
            return null;
        }
        return callLogService.getCallLogItems();
    }

	public List getMissedCallLogs() {
        KxLog.logVerbose(TAG, "getMissedCallLogs called");
        if (callLogService == null) {
            return null;
        }
        return callLogService.getMissedCalls();
    }

	public Map getCallLogsMap() {
		if (callLogService == null) {
			return null;
		}

		return callLogService.getCallRecordMap();
	}

    public List getCallRecords() {
        if (callLogService == null) {
            return null;
        }
        return callLogService.getUnknownNumbers();
    }

	public int getCallLogCount() {
		return callLogService.deleteAllCallLogs();
	}

	public boolean isServiceAvailable() {
		return (callLogService != null);
	}

	public void clearCallLogs() {
		callLogService.markMissedCallsRead();
	}

	public List getLatestCallLogs() {
		if (callLogService != null) {
			return callLogService.getFrequentNumbers();
		}
		return null;
	}

	/**
	 * Does nothing when no service is set.
	 */
	public void refreshCallLogs() {
		if (callLogService != null) {
			callLogService.invalidateUnknownCache();
		}
	}

	public void addListener(CallLogChangedListener l) {
		if (changedListeners == null) {
			changedListeners = new ArrayList();
		}
		// Null listeners are ignored, though the list is still created.
		if (l != null) {
			changedListeners.add(l);
		}
	}

	public void removeListener(CallLogChangedListener l) {
		if (changedListeners != null && l != null) {
			changedListeners.remove(l);
		}
	}

	public void setCallLogService(CallLogService service) {
		KxLog.logVerbose(TAG, "setCallLogService called");
		callLogService = service;
		if (callLogService != null) {
			notifyCallLogChanged();
		}
	}

	/**
	 * Listeners are called synchronously on the caller's thread, in registration order.
	 */
	public void notifyCallLogChanged() {
		if (changedListeners != null) {
			KxLog.logVerbose(TAG, "notifyContactChangedListener:" + changedListeners.size());
			for (Iterator iterator = changedListeners.iterator(); iterator
					.hasNext();) {
				CallLogChangedListener l = (CallLogChangedListener) iterator
						.next();
				l.onCallLogChanged();
			}

		}
	}

	/**
	 * Like the delete methods, this needs a service to be set first; isServiceAvailable reports
	 * whether one is.
	 */
	public boolean isCallLogReady() {
		return callLogService.isStarted();
	}

	/**
	 * Returns the number of deleted rows; listeners are told only when it is above zero, and this
	 * happens before the observer restarts.
	 */
	public int deleteCallLogs(List selectedItems) {
		callLogService.stopObserver();
		int count = callLogService.deleteCallLogs(selectedItems);
		if (count > 0) {
			notifyCallLogChanged();
		}
		callLogService.startObserver();
		return count;
	}

	public int deleteByPhoneNum(String phoneNum) {
		callLogService.stopObserver();
		int count = callLogService.deleteCallLogByNumber(phoneNum);
		if (count > 0) {
			notifyCallLogChanged();
		}

		callLogService.startObserver();
		return count;
	}

	@Override
	public void onInitComplete(Object o) {
		notifyCallLogChanged();
	}

	/**
	 * Looks the number up as an exact key in the service's record map; returns null when there is
	 * no service, no map or no entry.
	 */
	public List getCallLogsByPhoneNum(String number) {
		List items = null;
		if (callLogService == null) {
			KxLog.logVerbose(TAG, "getCallLogsByPhoneNum.mService is null.");
			return items;
		}
		Map temp = callLogService.getCallRecordMap();
		if (temp != null) {
			items = (List) temp.get(number);
		}
		return items;
	}
}
