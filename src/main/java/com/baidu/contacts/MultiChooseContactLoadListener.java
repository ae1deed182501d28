/*
 * Fills the multi-choose delete list when the thread list finishes loading. It removes the loading
 * view, stores the result in the activity's selectedItems field and wraps it in a
 * ThreadListAdapter in selectable mode. The adapter also serves as the item click and long-click
 * listener. The saved scroll position is restored, and selection tracking and scroll handling are
 * then wired up.
 */
package com.baidu.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.kx.adapter.ThreadListAdapter;
import com.baidu.kx.chat.MessageManager.AsyncListener;

import java.util.List;

// Loads the thread list for multi-choose deletion
class MultiChooseContactLoadListener implements AsyncListener {
    final MultiChooseDelActivity activity;
    final ViewGroup              container;
    final View                   loadingView;

    MultiChooseContactLoadListener(MultiChooseDelActivity activity, ViewGroup container, View loadingView) {
        this.activity = activity;
        this.container = container;
        this.loadingView = loadingView;
    }

    @Override
    public void onResult(final Object result) {
        container.removeView(loadingView);

        activity.selectedItems = (List) result;

        activity.messageAdapter = new ThreadListAdapter(activity, activity.selectedItems,
                true);
        // Rows must not take focus, or focusable children would block the list's own item clicks
        // in multiple-choice mode.
        activity.listView.setItemsCanFocus(false);
        activity.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activity.listView.setAdapter(activity.messageAdapter);
        activity.listView.setOnItemClickListener(activity.messageAdapter);
        activity.listView.setOnItemLongClickListener(activity.messageAdapter);
        activity.listView.setSelection(activity.listPosition);
        activity.bindSelectionListener();
        activity.listView.setOnScrollListener(activity.scrollListener);
        // The adapter is only stored in this field; the list itself is registered with the
        // activity's scrollListener.
        activity.adapterScrollListener = activity.messageAdapter;
    }
}
