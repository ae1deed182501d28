package com.baidu.kx.controls;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.baidu.sim.util.KxLog;

/**
 * 消息列表滚动监听器
 *
 */
class MessageViewScrollListener implements OnScrollListener {

    final MessageView view;

    MessageViewScrollListener(MessageView view) {
        this.view = view;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && this.view.listHolders.containsKey(this.view.currentViewKey)) {
            ListHolder viewWrapper = (ListHolder) this.view.listHolders.get(this.view.currentViewKey);
            ListView listView = viewWrapper.listView;
            this.view.listPosition = listView.getFirstVisiblePosition();
        }
        KxLog.logVerbose(MessageView.TAG, "onScrollStateChanged.scrollState:" + scrollState);
        // 滚动停止后加载图片，快速滑动时清除图片
        if ((OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == this.view.pending
                || OnScrollListener.SCROLL_STATE_FLING == this.view.pending)
                && OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            KxLog.logVerbose(MessageView.TAG, "onScrollStateChanged.loadimage");
            this.view.handler.removeMessages(3010);
            this.view.handler.sendEmptyMessageDelayed(3010, 100);
        } else if (OnScrollListener.SCROLL_STATE_FLING == scrollState) {
            KxLog.logVerbose(MessageView.TAG, "onScrollStateChanged.clearimage");
            this.view.handler.removeMessages(3010);
            this.view.handler.sendEmptyMessage(3011);
        }
        this.view.pending = scrollState;
    }

}
