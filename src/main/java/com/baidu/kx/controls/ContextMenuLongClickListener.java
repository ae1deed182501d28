/*
 * Long-click listener that opens the list view's context menu with the search box as the child the
 * menu is shown for.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnLongClickListener;

class ContextMenuLongClickListener implements OnLongClickListener {
    final LinkmanListView listView;
    
    ContextMenuLongClickListener(final LinkmanListView listViewIn) {
        super();
        listView = listViewIn;
    }

    @Override
    public boolean onLongClick(View v) {
        listView.showContextMenuForChild(listView.searchBox);
        // Returning true consumes the long press, so no other long-click handling runs.
        return true;
    }
}
