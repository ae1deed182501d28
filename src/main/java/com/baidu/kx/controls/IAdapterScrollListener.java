/*
 * Callbacks marking the start and the end of a scroll.
 */
package com.baidu.kx.controls;

/**
 * 类描述: adapter滑动开始和结束的回调
 */
public interface IAdapterScrollListener {
    public void onScrollStarted();
    public void onScrollFinished();
}
