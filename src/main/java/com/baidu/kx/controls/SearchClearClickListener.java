/*
 * Click listener that clears the search box by setting empty text, which also notifies the box's
 * text watchers.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

class SearchClearClickListener implements OnClickListener {
    final LinkmanListView listView;
    
    SearchClearClickListener(final LinkmanListView listViewIn) {
        super();
        listView = listViewIn;
    }

    @Override
    public void onClick(View v) {
        listView.searchBox.setText("");
    }
}
