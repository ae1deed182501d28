/*
 * A horizontal pager. Its children sit side by side, each as wide as this layout, and the scroll
 * offset shows one child at a time. Touch moves scroll the content directly. On release,
 * horizontal velocity picks the previous or next page, or else the nearest page, and a Scroller
 * animates there while computeScroll applies each step. currentPage is shared by measuring, touch
 * handling and the page methods. A listener must be set before scrollToPage or setToScreen changes
 * the page, since both call it directly.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class UserGuideFlingLayout extends ViewGroup {
	private static final String TAG = "UserGuideFlingLayout";
	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	private int defaultPage = 0;

	private VelocityTracker velocityTracker;
	private int touchState = STATE_IDLE;
	private UserGuideFlingLayout.OnUserGuidePageChangeListener pageChangeListener;

	private Scroller scroller;

	public void snapToNearestPage() {
		final int w = getWidth();
		int scrollOffset = getScrollX();
		// Adding half a width rounds to the nearest page: with w=480 and scrollX=700,
		// (700+240)/480 = 1. A zero width, as before layout, would divide by zero.
		int whichPage = (scrollOffset + (w / 2)) / w;
		this.scrollToPage(whichPage);
	}

	public void scrollToPage(int whichPage) {
		// Clamps the page into 0 to childCount-1; with no children, min gives -1 and max then
		// gives 0.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// When the view already rests exactly on the target page, nothing is animated and the
		// listener is not told.
		if (getScrollX() != (whichPage * getWidth())) {

			final int delta = (whichPage * getWidth()) - getScrollX();
			// The duration in ms is twice the pixel distance, so 480 px takes 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			// currentPage and the listener change as the animation starts, not when it ends.
			currentPage = whichPage;
			invalidate();
			pageChangeListener.onPageSelected(currentPage);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's interpolated position and posts another redraw,
			// which calls this again until the Scroller reports it is done.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Distance a move must exceed before it counts as a drag. */
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;
	private int currentPage;

	public UserGuideFlingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserGuideFlingLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = defaultPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has begun, each later move is taken from the children without checking the
		// slop again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != STATE_IDLE)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			// A touch that lands while a page animation is still running is taken at once as a
			// drag.
			touchState = scroller.isFinished() ? STATE_IDLE : STATE_DRAGGING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the horizontal distance from the down point is tested against touchSlop.
			final int slipX = (int) Math.abs(touchDownX - x);
			if (slipX > touchSlop) {
				touchState = STATE_DRAGGING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = STATE_IDLE;
			break;
		}
		// Returning true takes the gesture from the children, so later events go to onTouchEvent.
		return touchState != STATE_IDLE;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed again only when the bounds change. Each visible child sits right
		// after the one before it, and GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int count = getChildCount();

			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					final int childWidth = child.getMeasuredWidth();
					child.layout(childLeft, 0, childLeft + childWidth,
							child.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// Both specs must be EXACTLY, because page width equals this layout's width and every
		// child is measured with these same specs.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canm"
					+ "CurScreen run at EXACTLY mode!");
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are given the same width and height as this layout
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the view on the current page after a size change: page 2 at width 480 scrolls to
		// x=960.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			// One tracker lives from the first event to ACTION_UP, where it is recycled and
			// cleared.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		@SuppressWarnings("unused")
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// Touching during an animation stops the page where it is, so the finger takes over
			// from that position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			touchDownX = x;

			break;

		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, which scrolls toward later pages.
			// touchDownX is reset on each move, so scrolling follows the change since the last
			// event.
			int deltaX = (int) (touchDownX - x);

			touchDownX = x;
			// On the first page, rightward finger movement is ignored, so the content is not
			// pulled past the left edge.
			if (deltaX < 0 && currentPage == 0) {
				break;
			}
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = STATE_IDLE;
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker tracker = this.velocityTracker;
			// A unit of 1000 gives pixels per second, the same unit as SNAP_VELOCITY.
			tracker.computeCurrentVelocity(1000);
			int velocityX = (int) tracker.getXVelocity();

			// A positive velocity is a rightward fling toward the previous page, so 900 px/s on
			// page 2 goes to page 1. Below 600 px/s in either direction, or at an end page, the
			// nearest page is chosen.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				snapToNearestPage();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			
			touchState = STATE_IDLE;
			break;
		}

		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setOnPageChangeListener(
			UserGuideFlingLayout.OnUserGuidePageChangeListener onPageChangeListener) {
		pageChangeListener = onPageChangeListener;
	}

	/**
	 * Jumps with no animation, clamped as in scrollToPage, and notifies the listener even when the
	 * page is unchanged.
	 */
	public void setToScreen(int whichScreen) {
		currentPage = Math.max(0, Math.min(whichScreen,
				getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
		pageChangeListener.onPageSelected(currentPage);
	}

	private static final int SNAP_VELOCITY = 600;

    public interface OnUserGuidePageChangeListener {

    	/**
    	 * This method will be invoked when a new page becomes selected. Animation
    	 * is not necessarily complete.
    	 * 
    	 * @param position
    	 *            Position index of the new selected page.
    	 */
    	void onPageSelected(int position);

        void onScrollSettled();
    }
}
