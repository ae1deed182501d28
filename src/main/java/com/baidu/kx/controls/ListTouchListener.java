/*
 * Touch listener on the contact list that closes a visible match panel, takes focus from the
 * search box and hides the keyboard.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ListTouchListener implements OnTouchListener {
    final LinkmanListView listView;
    
    ListTouchListener(final LinkmanListView listViewIn) {
        super();
        listView = listViewIn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listView.matchContactView != null && listView.matchContactView.getVisibility() == View.VISIBLE) {
            listView.matchContactView.hidePanelIfShown();
        }
        listView.searchBox.clearFocus();
        listView.hideKeyboard();
        // Returning false leaves the touch for the list to handle as usual.
        return false;
    }
}
