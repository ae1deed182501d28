package com.baidu.kx.controls;

/**
 * Receives horizontal drag deltas from InputLayout and the end of each gesture.
 */
public interface InputLayout$OnScrollListener {
    //手势滑动事件回调
    void onScroll(int moveDelta);

    //手势滑动完成事件回调
    void onFinishScroll2();
}
