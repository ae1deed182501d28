/*
 * Compares call log items by callCount so that a sort puts the most-called numbers first.
 * getFrequentNumbers applies it to a copy of the service's item list.
 */
package com.baidu.kx.service.calllog;

import com.baidu.kx.calllog.CallLogItem;

import java.util.Comparator;

class CallCountComparator implements Comparator {
    final CallLogService service;
    /**
     * Returns -1, 1 or 0. For example, counts 5 and 2 give -1, so the item with 5 calls sorts
     * ahead.
     */
    public int compareByCallCount(CallLogItem calllogitem, CallLogItem calllogitem1) {
        byte byte0;
        if (calllogitem.callCount > calllogitem1.callCount) {
            byte0 = -1;
        } else if (calllogitem.callCount < calllogitem1.callCount) {
            byte0 = 1;
        } else {
            byte0 = 0;
        }
        return byte0;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByCallCount((CallLogItem)obj, (CallLogItem)obj1);
    }

    CallCountComparator(CallLogService calllogservice) {
        service = calllogservice;
    }
}
