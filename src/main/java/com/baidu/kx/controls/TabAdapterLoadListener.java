package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.adapter.MessageListAdapter;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager.AsyncListener;

import java.util.List;

/**
 * Tab适配器异步加载监听器,view根据返回结果列表生成ListView
 * 
 */
class TabAdapterLoadListener implements AsyncListener {

    final MessageView view;
    final ListHolder tabView;
    final int[] counts;
    final String tabName;

    TabAdapterLoadListener(MessageView view, ListHolder tabView, int[] counts, String tabName) {
        this.view = view;
        this.tabView = tabView;
        this.counts = counts;
        this.tabName = tabName;
    }

    @Override
    public void onResult(Object obj) {
        List<Chat2> chats = (List<Chat2>) obj;
        tabView.adapter = new MessageListAdapter(view.context, chats, counts[0], false, this.view);
        if (!tabName.equals("msg_all_view")) {
            tabView.adapter.setSelectAllMode(true);
        }
        tabView.listView.setAdapter(tabView.adapter);
        tabView.listView.setOnItemLongClickListener(tabView.adapter);
        tabView.listView.setOnItemClickListener(tabView.adapter);
        if (obj != null) {
            if (tabName.equals(this.view.currentViewKey)) {
                this.view.handler.removeMessages(4);
                this.view.emptyView.setVisibility(View.GONE);
            }
            // the unread count of the tab's first load, as TabLoadListener gives it on a reload
            if (tabName.equals("msg_all_view") || tabName.equals("msg_stranger_view")) {
                this.view.loadInBackground(tabName.equals("msg_all_view"), tabName.equals("msg_stranger_view"));
            }
        }
    }

}
