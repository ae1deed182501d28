/*
 * Draws a track and a bar filled in proportion to the time passed since startProgress.
 * updateProgress recomputes the fraction from the clock rather than counting ticks, so late ticks
 * never slow the bar. stopProgress, or detaching from the window, removes the queued tick; the bar
 * stops by itself once it is full.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar in a voice message bubble that fills while the message plays. AudioProgressTask ticks
 * it until the length of the message has passed.
 */
public class Audio_ProcessView extends View {

    /**
     * How often the bar is redrawn while it runs.
     */
    private static final long TICK_MS = 100L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tickTask = new AudioProgressTask(this);
    private long startTime;
    private long totalMillis;
    private boolean running;
    private float progress;

    public Audio_ProcessView(Context context) {
        super(context);
        init();
    }

    public Audio_ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setColor(0x40000000);
        barPaint.setColor(0xFF3B9BE0);
    }

    /**
     * Starts filling the bar over the given number of seconds. A bar already running over the same
     * length goes on, as the list binds the playing row again on every change.
     */
    public void startProgress(int seconds) {
        // Zero or negative seconds become one second, so the divisor in updateProgress is never
        // zero; 3 seconds give 3000 ms.
        long total = Math.max(1, seconds) * 1000L;
        // A bar that has already filled has running set to false, so a request with the same
        // length starts it over.
        if (running && total == totalMillis) {
            return;
        }
        totalMillis = total;
        startTime = SystemClock.uptimeMillis();
        running = true;
        progress = 0f;
        // Any tick already queued is removed, so two chains of ticks never run at once.
        removeCallbacks(tickTask);
        updateProgress();
    }

    /**
     * Empties the bar and stops it.
     */
    public void stopProgress() {
        running = false;
        progress = 0f;
        removeCallbacks(tickTask);
        invalidate();
    }

    /**
     * Brings the bar up to the time passed and schedules the next tick until it is full.
     */
    public void updateProgress() {
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // With 3000 ms total, 1500 ms elapsed gives 0.5; a late tick past the end is capped at 1.
        progress = Math.min(1f, (float) elapsed / totalMillis);
        invalidate();
        if (progress < 1f) {
            postDelayed(tickTask, TICK_MS);
        } else {
            // Stopping here ends the chain of posted ticks.
            running = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any tick still queued when the view leaves its window.
        removeCallbacks(tickTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        canvas.drawRect(left, top, left + w, top + h, trackPaint);
        // The bar's right edge moves from the left padding to the full inner width as progress
        // goes from 0 to 1.
        canvas.drawRect(left, top, left + w * progress, top + h, barPaint);
    }
}
