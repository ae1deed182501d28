/*
 * Hides the soft keyboard whenever the search result list is touched, using the list's window
 * token.
 */
package com.baidu.contacts;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Touch listener to hide keyboard
class HideKeyboardTouchListener implements View.OnTouchListener {
    final SearchFellowActivity activity;

    HideKeyboardTouchListener(SearchFellowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.resultList.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks as usual.
        return false;
    }
}
