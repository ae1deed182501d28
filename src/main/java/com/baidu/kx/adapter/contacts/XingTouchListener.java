/*
 * Gives a header letter button pressed feedback and jumps the LinkmanList to that letter's first
 * row on release. Down sets the pressed background, and cancel restores the transparent one. Up
 * reads the start row from the tag, calls setSelectByXing, restores the background and counts the
 * event. Returning false lets other handlers still see the touch.
 */
package com.baidu.kx.adapter.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.contacts.R;
import com.baidu.kx.controls.LinkmanList;
import com.baidu.sim.util.KxStatisticsLog;

class XingTouchListener implements View.OnTouchListener {
    final ContactsAdapter adapter;
    final ViewGroup group;

    XingTouchListener(ContactsAdapter contactsAdapter, ViewGroup viewgroup) {
        adapter = contactsAdapter;
        group = viewgroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case 0: // 0x00000000
                v.setBackgroundResource(R.drawable.l_letters_buttonbg);
                break;

            case 3: // 0x00000003
                v.setBackgroundResource(R.drawable.tranclent);
                break;

            case MotionEvent.ACTION_UP:
                // The tag is the Integer start row set by applyButtonState, which attaches this
                // listener only when group is a LinkmanList.
                int index = ((Integer) v.getTag()).intValue();
                ((LinkmanList) group).setSelectByXing(index);
                v.setBackgroundResource(R.drawable.tranclent);
                KxStatisticsLog.increment("con_xingidx");
                break;
        }
        return false;
    }
}
