/*
 * Touch interceptor for the quick-contact popup's inner window. An ACTION_OUTSIDE event dismisses
 * that window and is consumed. Every other event returns false, so the window handles it normally.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final QuickContactPopup popup;

    OutsideTouchListener(QuickContactPopup p1) {
        this.popup = p1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popup.dismiss();
            result = true;
        }
        return result;
    }
}
