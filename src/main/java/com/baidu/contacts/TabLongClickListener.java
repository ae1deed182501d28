/*
 * A long press on a tab sets the static bottom bar to its long-focus background, opens voice
 * search and counts the event. Returning true consumes the press, so no click follows it.
 */
package com.baidu.contacts;

import android.view.View;

import com.baidu.sim.util.KxStatisticsLog;

class TabLongClickListener implements android.view.View.OnLongClickListener {
    public boolean onLongClick(View v) {
        Baidukx.bottomLayout.setBackgroundResource(R.drawable.tab_bg_longfocus);
        activity.showVoiceSearch();
        KxStatisticsLog.increment("vc_fromtab");
        return true;
    }

    TabLongClickListener(Baidukx a) {
        activity = a;
    }

    final Baidukx activity;
}
