/*
 * Touch listener for ChooseContactListView that hides the contact match panel whenever the list is
 * touched while the panel is visible.
 */
package com.baidu.kx.controls;

import android.view.MotionEvent;
import android.view.View;

class ContactListTouchListener implements View.OnTouchListener {
    
    final ChooseContactListView owner;
    
    ContactListTouchListener(ChooseContactListView listView) {
        owner = listView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (owner.matchContactView != null) {
            if (owner.matchContactView.getVisibility() == View.VISIBLE) {
                owner.matchContactView.hidePanelIfShown();
            }
        }
        // Returns false so the touch still reaches the list for its own scrolling and clicks.
        return false;
    }
}
