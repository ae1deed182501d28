/*
 * Mutable row model for the call-log list: both constructors reset the selection, check and
 * visibility flags, and the full constructor fills timing, SIM and type data while leaving number,
 * contactId and groupId at their defaults.
 */
package com.baidu.kx.calllog;

import android.text.SpannableStringBuilder;

import java.util.Date;

public class CallLogItem {

    /**
     * Same value as the platform's Calls.MISSED_TYPE; CallLogUtil compares call types against it.
     */
    public final static int TYPE_MISSED = 3;
    public long recordId;
    /**
     * Starts at -1, and neither constructor assigns it.
     */
    public long groupId = -1;
    public long contactId;
    public String contactName;
    public Date date;
    public String number;
    public SpannableStringBuilder displayText;
    public boolean selected;
    public int count = 0;
    /**
     * Number of calls grouped in this row; count is the row's expanded state in the dial pad list.
     */
    public int callCount = 0;
    public int unreadCount = 0;
    public int simSlot;
    public long duration;
    public long timestamp;
    public String displayName = "";
    public int callType = 0;
    public CallLogItem() {
        displayText = null;
        selected = false;
        visible = true;
        checked = false;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * displayText is first reset to null and then replaced by the argument, so the argument alone
     * decides it.
     */
    public CallLogItem(long recordId, String contactName, Date date,
            SpannableStringBuilder displayText, long duration, int simSlot, long timestamp, String displayName, int callType) {
        this.displayText = null;
        this.selected = false;
        this.visible = true;
        this.checked = false;
        this.recordId = recordId;
        this.contactName = contactName;
        this.date = date;
        this.displayText = displayText;
        this.duration = duration;
        this.simSlot = simSlot;
        this.timestamp = timestamp;
        this.displayName = displayName;
        this.callType = callType;
    }

    public boolean visible;
    public boolean checked;
}
