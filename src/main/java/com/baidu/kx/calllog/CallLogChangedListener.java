/*
 * Callback that CallLogManager calls on each registered listener when call-log data changes.
 */
package com.baidu.kx.calllog;

public interface CallLogChangedListener {
    void onCallLogChanged();
}
