/*
 * Relative layout that, once armed by setCanScroll(true), takes over a touch gesture from its
 * children and turns horizontal finger movement into deltas for every registered listener. Each
 * move reports the x distance since the previous event. Up or cancel sends the finish callback to
 * all listeners and disarms scrolling, so each gesture needs arming again.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类描述: 输入法容器父类，用于处理手势滑动，手势操作的回调等
 */
public class InputLayout extends RelativeLayout {
    private final static String TAG = "InputLayout";

    //用于记录手势触摸的x坐标
    private float lastMotionX;
    //判断是否继续执行手势滑动
    private boolean canScroll = false;
    //手势滑动的回调
    private ArrayList scrollListeners = new ArrayList();
    //是否忽略下一次移动事件
    private boolean ignoreNextMove = false;
    private VelocityTracker velocityTracker;
    private int touchSlop;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getLastMotionX() {
        return lastMotionX;
    }

    public boolean getCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While armed, the event is processed here as well as intercepted, so the event that
        // triggers the takeover is not lost; returning true routes the rest of the gesture to
        // onTouchEvent.
        if (canScroll) {
            this.onTouchEvent(ev);
        }
        return canScroll;
    }

    /**
     * 功能详细描述：处理手势滑动，回调滑动中和滑动完成事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True is returned whether or not scrolling is armed, so this layout consumes every touch
        // that reaches it.
        if (canScroll) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            int action = ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left. Example: lastMotionX 300 and x 259.6 give
                // 40, since the cast drops the fraction.
                int deltaX = (int) (lastMotionX - x);
                // The first move after arming reports 0, so the jump from a stale lastMotionX is
                // not passed on; the position is still updated.
                if (ignoreNextMove) {
                    ignoreNextMove = false;
                    deltaX = 0;
                }
                lastMotionX = x;
                Iterator iterator = scrollListeners.iterator();
                while (iterator.hasNext()) {
                    InputLayout.OnScrollListener listener = (InputLayout.OnScrollListener) iterator.next();
                    listener.onScroll(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (action == MotionEvent.ACTION_UP) {
                    KxLog.logDebug(TAG, "MotionEvent.ACTION_UP");
                }
                Iterator itCancel = scrollListeners.iterator();
                while (itCancel.hasNext()) {
                    InputLayout.OnScrollListener listener = (InputLayout.OnScrollListener) itCancel.next();
                    listener.onFinishScroll2();
                    KxLog.logDebug(TAG, "Send onFinishScroll");
                }
                setCanScroll(false);
                break;
            default:
                break;
            }
            return true;
        }
        return true;
    }

    public void setCanScroll(boolean scroll) {
        this.canScroll = scroll;
        // Arming also sets up the skip of the next move, and disarming clears it.
        ignoreNextMove = scroll;
    }

    public void setmLastMotionX(float lastMotionX) {
        this.lastMotionX = lastMotionX;
    }

    public void setmOnScrollListener(InputLayout.OnScrollListener l) {
        // A listener added twice is kept once.
        if (!scrollListeners.contains(l)) {
            scrollListeners.add(l);
        }
    }

    public interface OnScrollListener {
        //手势滑动事件回调
        void onScroll(int moveDelta);

        //手势滑动完成事件回调
        void onFinishScroll2();
    }
}
