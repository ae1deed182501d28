/*
 * Forwards only the finger lift to LinkmanView.hidePopup. Down and move events are swallowed
 * without closing anything.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Closes the popup when the finger lifts.
 */
class PopupHideTouchListener implements OnTouchListener {
    final LinkmanView view;
    
    PopupHideTouchListener(final LinkmanView viewIn) {
        super();
        view = viewIn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events leave the popup open; only the lift closes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.hidePopup();
        }
        // Every touch is consumed, so views under the popup never receive it.
        return true;
    }
}
