/*
 * A RelativeLayout that reports a fast downward fling to a listener. It takes the gesture from its
 * children once vertical movement from the down point exceeds the touch slop. onTouchEvent then
 * tracks velocity, and on release it calls onFlingDown if the downward speed is above
 * SNAP_VELOCITY. The listener must be set before such a fling, since it is called directly.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class VoiceSearchLayoutTopBar extends RelativeLayout {
	private static final String TAG = "VoiceSearchLayoutTopBar";
	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	private int touchState = STATE_IDLE;

	private VelocityTracker velocityTracker;

	private VoiceSearchLayoutTopBar.OnFlingDownListener onFlingDownListener;

	private float downX;
	private float downY;

	/** Vertical distance a move must exceed before it counts as a drag. */
	private int touchSlop;

	public VoiceSearchLayoutTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has begun, each later move is taken from the children without checking
		// again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != STATE_IDLE)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// Every down starts idle, so a drag never carries over from one gesture to the next.
			touchState = STATE_IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical distance counts, so horizontal swipes stay with the children.
			final int slipY = (int) Math.abs(downY - y);
			if (slipY > touchSlop) {
				touchState = STATE_DRAGGING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = STATE_IDLE;
			break;
		}
		return touchState != STATE_IDLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			// One tracker lives from the first event until ACTION_UP recycles it.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) (downY - y);
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker tracker = this.velocityTracker;
			tracker.computeCurrentVelocity(1000);
			// A unit of 1000 gives pixels per second. Screen Y grows downward, so a positive value
			// is a downward fling: 550 px/s fires and 300 px/s does not.
			int velocityY = (int) tracker.getYVelocity();

			if (velocityY > SNAP_VELOCITY) {
				onFlingDownListener.onFlingDown();
			}

			// Recycling on release makes the next gesture start with a fresh tracker.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			touchState = STATE_IDLE;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = STATE_IDLE;
			break;
		}

		// Consumes every event so the gesture keeps arriving here until ACTION_UP.
		return true;
	}

	public void setmOnFlingDownListener(VoiceSearchLayoutTopBar.OnFlingDownListener listener) {
		onFlingDownListener = listener;
	}

	/**
	 * Fling threshold in pixels per second, lower than the 600 used by the pager.
	 */
	private static final int SNAP_VELOCITY = 400;

    public interface OnFlingDownListener {

    	/**
    	 * 下滑事件监听。
    	 */
    	void onFlingDown();
    }
}
