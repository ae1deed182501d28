/*
 * Scroll listener that posts image work to the activity's handler based on the change from the
 * previous scroll state to the new one. The previous state is kept in the activity's unusedCounter
 * field, which each call reads first and overwrites last.
 */
package com.baidu.contacts;

import android.widget.AbsListView;

import com.baidu.sim.util.KxLog;

class MultiChooseDelScrollListener implements AbsListView.OnScrollListener {
	final MultiChooseDelActivity activity;
	MultiChooseDelScrollListener(MultiChooseDelActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        KxLog.logVerbose("MultiChooseDelActivity", "onScrollStateChanged.scrollState:"+scrollState);
        // load images once scrolling has come to rest
        if((SCROLL_STATE_TOUCH_SCROLL == activity.unusedCounter || SCROLL_STATE_FLING == activity.unusedCounter) 
                && SCROLL_STATE_IDLE == scrollState){
            KxLog.logVerbose("MultiChooseDelActivity", "onScrollStateChanged.loadimage");
            // Any pending 3010 is removed first so repeated settles leave only one queued, posted
            // 100 ms later.
            activity.handler.removeMessages(3010);
            activity.handler.sendEmptyMessageDelayed(3010, 100L);
            
        } else if(SCROLL_STATE_FLING == scrollState){
            KxLog.logVerbose("MultiChooseDelActivity", "onScrollStateChanged.clearimage");
            // A fling drops the pending delayed 3010 and sends 3011 at once instead.
            activity.handler.removeMessages(3010);
            activity.handler.sendEmptyMessage(3011);
        } 
        // Stored last so the next call sees it as the previous state; e.g. FLING followed by IDLE
        // triggers the delayed 3010.
        activity.unusedCounter = scrollState;
    }
}
