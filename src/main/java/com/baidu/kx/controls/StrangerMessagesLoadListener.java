package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.adapter.ThreadListAdapter;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.sim.util.KxLog;

import java.util.List;

/**
 * 陌生人消息异步加载监听器,view根据返回结果列表生成ListView
 * 
 */
class StrangerMessagesLoadListener implements AsyncListener {

    final MessageView view;
    final ListHolder tabView;

    StrangerMessagesLoadListener(MessageView view, ListHolder tabView) {
        this.view = view;
        this.tabView = tabView;
    }

    @Override
    public void onResult(Object obj) {
        if (obj != null) {
            if (this.view.currentViewKey.equals("msg_stranger_view")) {
                KxLog.logVerbose(MessageView.TAG, "set waiting gone for " + this.view.currentViewKey);
                this.view.handler.removeMessages(4);
                this.view.emptyView.setVisibility(View.GONE);
            }
        }
        List<Chat2> strangerChats = (List<Chat2>) obj;
        tabView.adapter = new ThreadListAdapter(this.view.context, strangerChats, false, this.view);
        tabView.adapter.setSelectAllMode(true);
        this.view.strangerList.setAdapter(tabView.adapter);
        this.view.strangerList.setOnItemLongClickListener(tabView.adapter);
        this.view.strangerList.setOnItemClickListener(tabView.adapter);
        this.view.scrollListener = tabView.adapter;
    }

}
