/*
 * Touch listener for index buttons that float over a LinkmanList; each button carries its list
 * index as an Integer tag. Pressing a FloatButton highlights it. Lifting or cancelling the touch
 * clears the highlight, jumps the list to that index and counts the use. Every change redraws the
 * list.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.baidu.sim.util.KxStatisticsLog;

class FloatButtonTouchListener implements OnTouchListener {
    final LinkmanList list;

    FloatButtonTouchListener(final LinkmanList linkmanList) {
        list = linkmanList;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Views without a tag are not handled, and the event is returned as unconsumed.
        if (v != null && (v.getTag() != null)) {
            boolean edit = false;

            final int selectItem = (Integer) v.getTag();
            final FloatButton fb = v instanceof FloatButton ? (FloatButton) v : null;

            if (fb != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    fb.highlighted = 1;
                    list.self.invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    fb.highlighted = 0;
                    edit = true;
                    list.self.invalidate();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    fb.highlighted = 0;
                    edit = true;
                    list.self.invalidate();
                    break;
                }

                default:
                    break;
                }

                // The jump happens only on lift or cancel, so the list does not move during a
                // press or move.
                if (edit) {
                    list.setSelectByXing(selectItem);
                    KxStatisticsLog.increment("con_xingidx");
                }
            }

            // A tagged view consumes every event, even when it is not a FloatButton.
            return true;
        }
        return false;
    }
}
