package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager.AsyncListener;

import java.util.List;

/**
 * Tab消息加载监听器
 * 
 */
class TabLoadListener implements AsyncListener {

    final MessageView view;
    final String tabName;
    final ListHolder tabView;

    TabLoadListener(MessageView view, String tabName, ListHolder tabView) {
        this.view = view;
        this.tabName = tabName;
        this.tabView = tabView;
    }

    @Override
    public void onResult(Object obj) {
        if (obj == null) {
            return;
        }
        List<Chat2> chats = (List<Chat2>) obj;
        if (tabName.equals(this.view.currentViewKey)) {
            this.view.handler.removeMessages(4);
            this.view.emptyView.setVisibility(View.GONE);
        }
        if (tabView.adapter != null) {
            tabView.adapter.setDataList(chats);
            tabView.adapter.notifyDataSetChanged();
            if (tabName.equals("msg_all_view")) {
                this.view.loadInBackground(true, false);
            }
            if (tabName.equals("msg_stranger_view")) {
                this.view.loadInBackground(false, true);
            }
        }
    }
}
