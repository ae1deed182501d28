/*
 * Touch listener for the contacts list view. If the list's popup panel is visible (0 is
 * View.VISIBLE), it hides that panel, then returns false so the touch still reaches the view's
 * normal handling.
 */
package com.baidu.kx.controls.weibo;

import android.view.MotionEvent;
import android.view.View;

class ContactsTouchListener implements View.OnTouchListener {
    final WeiboMultiAssociateContactsListView listView;

    ContactsTouchListener(WeiboMultiAssociateContactsListView weiboaddcontactslistview) {
        super();
        listView = weiboaddcontactslistview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (listView.popupView != null && listView.popupView.getVisibility() == 0) {
            listView.popupView.hidePanelIfShown();
        }
        return false;
    }
}
