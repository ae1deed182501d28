/*
 * Click listener for the search control that only increments the con_search statistics counter; it
 * changes no list or search state.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.sim.util.KxStatisticsLog;

class SearchClickListener implements OnClickListener {
    final LinkmanListView listView;
    
    SearchClickListener(final LinkmanListView listViewIn) {
        super();
        listView = listViewIn;
    }

    @Override
    public void onClick(View v) {
        KxStatisticsLog.increment("con_search");
    }
}
