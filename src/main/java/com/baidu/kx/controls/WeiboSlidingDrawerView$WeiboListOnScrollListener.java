package com.baidu.kx.controls;

import android.widget.AbsListView;

/**
 * Listener attached to the blog list; both callbacks are empty, so scrolling has no effect.
 */
class WeiboSlidingDrawerView$WeiboListOnScrollListener implements AbsListView.OnScrollListener {

	final WeiboSlidingDrawerView view;

	WeiboSlidingDrawerView$WeiboListOnScrollListener(WeiboSlidingDrawerView view) {
		super();
		this.view = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
