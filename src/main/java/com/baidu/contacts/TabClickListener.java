/*
 * Switches between the Baidukx top tabs: it hides the unread counter, sets the volume stream,
 * shows the panel for the clicked tab id and marks that tab as selected.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.Button;

class TabClickListener implements View.OnClickListener {
    public void onClick(View v) {
        if (activity.unreadCounter != null)
            activity.unreadCounter.hide();
        switch (v.getId()) {
            case R.id.top_tab_call:
                // The call tab uses stream 3 (STREAM_MUSIC) for the volume keys; the other tabs
                // use 2 (STREAM_RING).
                activity.setVolumeControlStream(3);
                activity.showCallPanel();
                break;

            case R.id.top_tab_contacts:
                activity.setVolumeControlStream(2);
                activity.showLinkmanPanel();
                break;

            case R.id.top_tab_message:
                activity.setVolumeControlStream(2);
                activity.showMessagePanel();
                break;

            case R.id.top_tab_settings:
                activity.setVolumeControlStream(2);
                activity.showSettingPanel();
                break;

            default:
                break;
        }
        // The cast requires every view with this listener to be a Button; a view with an unknown
        // id still reaches selectTab.
        Button b = (Button) v;
        activity.selectTab(b);
    }

    TabClickListener(Baidukx a) {
        activity = a;
    }

    final Baidukx activity;
}
