/*
 * Orders call log items by timestamp, newest first. The load task and updateCallLogMap sort their
 * item lists with it.
 */
package com.baidu.kx.service.calllog;

import com.baidu.kx.calllog.CallLogItem;

import java.util.Comparator;

class CallDateComparator implements Comparator
{
    final CallLogService service;
    /**
     * Timestamps 2000 and 1000 give -1, placing 2000 first. Equal timestamps keep the initial 0.
     */
    public int compareByDate(CallLogItem item, CallLogItem item1)
    {
        int i = 0;
        if(item.timestamp > item1.timestamp)
            i = -1;
        else
        if(item.timestamp < item1.timestamp)
            i = 1;
        return i;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
      return compareByDate((CallLogItem)obj, (CallLogItem)obj1);
    }

    CallDateComparator(CallLogService calllogservice)
    {
        service = calllogservice;
    }
}
