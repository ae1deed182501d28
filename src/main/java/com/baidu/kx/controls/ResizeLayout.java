/*
 * A LinearLayout that hands every size change to one optional listener, after the framework's own
 * handling.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the compose screens. It reports every change of its size, so the screens learn
 * when the soft keyboard opens or closes (the window shrinks or grows by its height).
 */
public class ResizeLayout extends LinearLayout {

    /**
     * Only one listener is held: setting another replaces it, and null stops the reports.
     */
    private ResizeLayout.OnResizeListener resizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeLayout.OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the view's own size state is current before the listener
        // hears of it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            // When the keyboard opens, h might fall from 800 to 450 with oldh 800, and the
            // listener compares the two. The first report after the view is laid out has oldw and
            // oldh 0.
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }

    /**
     * Hears the new and the old size of the layout.
     */
    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
