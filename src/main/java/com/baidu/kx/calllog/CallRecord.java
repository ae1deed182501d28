/*
 * Serializable call-log entry; equals matches callLogId and number, and compareTo orders records
 * by sortOrder alone.
 */
package com.baidu.kx.calllog;

import java.io.Serializable;
import java.util.Date;

public class CallRecord implements Serializable, Comparable {
    public long callLogId;
    public Date date;
    public String number;
    public long contactId;
    public int callType;
    public int sortOrder;
    public int simSlot;
    public long duration;

    @Override
    public boolean equals(Object valuse) {
        boolean result = false;
        if (valuse instanceof CallRecord) {
            CallRecord record = (CallRecord) valuse;
            // The argument's number must be non-null, or this throws NullPointerException.
            result = this.callLogId == record.callLogId && record.number.equals(this.number);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Requires non-null date and number.
        return date.hashCode() + number.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        int result = 0;
        // Only sortOrder counts, in ascending order; equal values compare as 0, and a
        // non-CallRecord argument throws ClassCastException.
        CallRecord record = (CallRecord) another;
        if (sortOrder > record.sortOrder) {
            result = 1;
        } else if (sortOrder < record.sortOrder) {
            result = -1;
        }
        return result;
    }
}
