/*
 * Touch listener that hides the match panel on any touch and returns false, so the touched view
 * still handles the event.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MatchContactTouchListener implements OnTouchListener {
    final MatchContactView view;
    
    MatchContactTouchListener(final MatchContactView viewIn) {
        super();
        view = viewIn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.hidePanelIfShown();
        return false;
    }
}
