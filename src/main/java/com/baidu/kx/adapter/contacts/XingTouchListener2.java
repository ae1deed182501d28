/*
 * Handles touches on the quick-jump letter buttons that applyButtonState builds. Pressing switches
 * the button to the selected background. Releasing reads the Integer position from the button's
 * tag, asks the LinkmanList parent to select it, restores the normal background and counts the
 * event. A cancel only restores the background. Returning false leaves the event to the button's
 * other handling.
 */
package com.baidu.kx.adapter.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.contacts.R;
import com.baidu.kx.controls.LinkmanList;
import com.baidu.sim.util.KxStatisticsLog;

class XingTouchListener2 implements View.OnTouchListener {
    final ContactsAdapter2 adapter;
    final ViewGroup group;

    XingTouchListener2(ContactsAdapter2 adapter2, ViewGroup viewgroup) {
        adapter = adapter2;
        group = viewgroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.drawable.sidebar_contacts_selected);
                break;
            case MotionEvent.ACTION_UP: {
                // applyButtonState always sets an Integer tag before attaching this listener, so
                // the cast holds.
                int position = ((Integer) v.getTag()).intValue();
                ((LinkmanList) group).setSelectByXing(position);
                v.setBackgroundResource(R.drawable.sidebar_contacts_selected_bg);
                KxStatisticsLog.increment("con_xingidx");
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundResource(R.drawable.sidebar_contacts_selected_bg);
            default:
                // nothing to do
                break;
        }
        return false;

    }

}
