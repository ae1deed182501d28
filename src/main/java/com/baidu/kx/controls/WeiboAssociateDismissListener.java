/*
 * Touch listener that, on any touch event, hides the match-contact panel when that view exists and
 * is visible. It always returns false, so the touch still reaches the view's normal handling.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

class WeiboAssociateDismissListener implements View.OnTouchListener {
    final WeiboAssociateListView listView;

    WeiboAssociateDismissListener(WeiboAssociateListView arg1) {
        super();
        this.listView = arg1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((this.listView.matchContactView != null)
                && (this.listView.matchContactView.getVisibility() == View.VISIBLE)) {
            this.listView.matchContactView.hidePanelIfShown();
        }

        return false;
    }
}
