/*
 * Turns animation time from 0 to 1 into a cubic that climbs above 1 before ending exactly at 1.
 */
package com.baidu.kx.controls;

import android.view.animation.Interpolator;

/**
 * Overshoot curve for the QuickContactPopup enter animation: the bubble grows a little past its
 * full size and settles back.
 */
class QuickContactInterpolator implements Interpolator {
    // How far the curve overshoots; 0 gives no overshoot
    private static final float TENSION = 1.2f;

    final QuickContactPopup popup;

    QuickContactInterpolator(final QuickContactPopup popupIn) {
        super();
        popup = popupIn;
    }

    @Override
    public float getInterpolation(float t) {
        // After the shift t runs from -1 to 0. The start maps to 0 and the end to 1. Halfway (t =
        // 0.5) already gives 1.025, because the curve passes 1 early and settles back.
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
