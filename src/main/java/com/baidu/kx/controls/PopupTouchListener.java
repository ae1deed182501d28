/*
 * Touch interceptor for the inner popup window: a touch outside it dismisses the window and is
 * consumed, and any other touch returns false and passes through.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final QuickContactPopWindow popup;

    PopupTouchListener(QuickContactPopWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
