/*
 * Callback that receives the group size when the last item is reached.
 */
package com.baidu.kx.calllog;

public interface LastItemListener {
    void onLastItemReached(int groupSize);
}
