/*
 * Touch listener that hides the soft keyboard on every touch event. It uses the input method
 * service from the list view's context and the window token of its inner list. It always returns
 * false, so the list still scrolls and responds to clicks while the keyboard closes.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.sim.util.KxLog;

class WeiboAssociateHideKeyboardListener implements View.OnTouchListener {
    final WeiboAssociateListView listView;

    WeiboAssociateHideKeyboardListener(WeiboAssociateListView arg1) {
        this.listView = arg1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KxLog.logDebug("WeiboAssociateListView", "onTouch");

        InputMethodManager inputMethodManager = (InputMethodManager) this.listView.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.listView.listView.getWindowToken(), 0);

        return false;
    }
}
