/*
 * Touch listener that, on any touch, hides the image the shared OverlayManager shows for the
 * drawer's context. It returns false, so the touch is still handled normally.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.sim.util.OverlayManager;

class WeiboSlidingDrawerTouchListener implements View.OnTouchListener {
    final WeiboSlidingDrawerView drawerView;

    WeiboSlidingDrawerTouchListener(WeiboSlidingDrawerView arg1) {
        this.drawerView = arg1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (OverlayManager.getInstance(this.drawerView.context).isShowing()) {
            OverlayManager.getInstance(this.drawerView.context).hideImage();
        }

        return false;
    }
}
