/*
 * Binds the loaded message list to the multi-choose delete screen. It removes the loading view,
 * caches the result on the activity and shows it through a MessageListAdapter built with the
 * activity's dataType in selectable mode. Unlike the thread loader, it sets neither the choice
 * mode nor the item focus on the list.
 */
package com.baidu.contacts;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.kx.adapter.MessageListAdapter;
import com.baidu.kx.chat.MessageManager.AsyncListener;

import java.util.List;

// Loads the message list for multi-choose deletion
class MultiChooseGroupLoadListener implements AsyncListener {
    final MultiChooseDelActivity activity;
    final ViewGroup              container;
    final View                   loadingView;

    MultiChooseGroupLoadListener(MultiChooseDelActivity activity, ViewGroup container, View loadingView) {
        this.activity = activity;
        this.container = container;
        this.loadingView = loadingView;
    }

    @Override
    public void onResult(final Object result) {
        container.removeView(loadingView);

        activity.cachedList = (List) result;

        activity.messageAdapter = new MessageListAdapter(activity, activity.cachedList,
                activity.dataType, true);

        activity.listView.setAdapter(activity.messageAdapter);
        activity.listView.setOnItemClickListener(activity.messageAdapter);
        activity.listView.setOnItemLongClickListener(activity.messageAdapter);
        // Restores the position saved on the activity, then wires selection and scroll handling in
        // the same way as the thread loader.
        activity.listView.setSelection(activity.listPosition);
        activity.bindSelectionListener();
        activity.listView.setOnScrollListener(activity.scrollListener);
        activity.adapterScrollListener = activity.messageAdapter;
    }
}
