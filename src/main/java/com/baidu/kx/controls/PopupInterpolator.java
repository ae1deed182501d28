/*
 * Maps animation time from 0 to 1 onto a cubic that rises past 1 and comes back to exactly 1 at
 * the end.
 */
package com.baidu.kx.controls;

import android.view.animation.Interpolator;

/**
 * Overshoot curve for the QuickContactPopWindow show animation: the window grows a little past its
 * full size and settles back.
 */
class PopupInterpolator implements Interpolator {
    // How far the curve overshoots; 0 gives no overshoot
    private static final float TENSION = 1.2f;

    final QuickContactPopWindow window;

    PopupInterpolator(final QuickContactPopWindow windowIn) {
        super();
        window = windowIn;
    }

    @Override
    public float getInterpolation(float t) {
        // Shifting t to run from -1 to 0 anchors the curve: t = 0 gives 0 and t = 1 gives 1. At t
        // = 0.8 the shifted value is -0.2 and the result is about 1.03, the overshoot.
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
