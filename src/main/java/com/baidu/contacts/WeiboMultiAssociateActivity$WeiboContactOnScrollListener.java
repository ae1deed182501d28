package com.baidu.contacts;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.baidu.sim.util.KxLog;

/**
 * 
 * 监听滚动
 * 
 */
class WeiboMultiAssociateActivity$WeiboContactOnScrollListener implements OnScrollListener {
	final WeiboMultiAssociateActivity activity;

	WeiboMultiAssociateActivity$WeiboContactOnScrollListener(WeiboMultiAssociateActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Records the contacts list's first visible position, which drop targets add to each child
		// index.
		activity.friendsListOffset = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		KxLog.logDebug("WeiboMultiAssociateActivity", "onScrollStateChanged = " + scrollState);
		activity.scrollState = scrollState;
		// Once the user starts scrolling by touch, the existing drop targets point at moved rows,
		// so they are cleared.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (!activity.dragController.isDropTargetListEmpty()) {
				activity.dragController.removeAllDropTarget();
				KxLog.logDebug("WeiboMultiAssociateActivity", "removeAllDropTarget()");
			}
		}
	}
}
