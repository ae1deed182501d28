/*
 * Touch listener for the friends list view that logs each touch and hides the soft keyboard, using
 * the window token of the list view's search input field. It returns false, so the touch is not
 * consumed and the list still scrolls and takes clicks as usual.
 */
package com.baidu.kx.controls.weibo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.sim.util.KxLog;

class FriendsHideKeyboardListener implements View.OnTouchListener {

    final WeiboMultiAssociateFriendsListView listView;

    FriendsHideKeyboardListener(WeiboMultiAssociateFriendsListView weiboaddfriendslistview) {
        super();
        listView = weiboaddfriendslistview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        KxLog.logDebug("WeiboAssociateListView", "onTouch");
        ((InputMethodManager) listView.context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(listView.searchInput.getWindowToken(), 0);
        return false;
    }

}
