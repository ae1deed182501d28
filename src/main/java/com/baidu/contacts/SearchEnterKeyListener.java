/*
 * Makes the Enter key in the search box act like a tap on the search button, running the same
 * click path.
 */
package com.baidu.contacts;

import android.view.KeyEvent;
import android.view.View;

// Key listener for edit text view
class SearchEnterKeyListener implements View.OnKeyListener {
    final SearchFellowActivity activity;

    SearchEnterKeyListener(SearchFellowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Reacting only to ACTION_DOWN keeps one Enter press from running the search twice, once
        // for the down event and once for the up event.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.searchButton.performClick();
        }

        // Returning false lets the edit text still process the key itself.
        return false;
    }
}
