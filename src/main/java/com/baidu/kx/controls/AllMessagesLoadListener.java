package com.baidu.kx.controls;

import android.view.View;

import com.baidu.kx.adapter.ThreadListAdapter;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.sim.util.KxLog;

import java.util.List;

/**
 * 所有消息异步加载监听器,view根据返回结果列表生成ListView
 * 
 */
class AllMessagesLoadListener implements AsyncListener {

    final MessageView view;
    final ListHolder tabView;

    AllMessagesLoadListener(MessageView view, ListHolder tabView) {
        this.view = view;
        this.tabView = tabView;
    }

    @Override
    public void onResult(Object obj) {
        if (obj != null) {
            if ("msg_all_view".equals(this.view.currentViewKey)) {
                KxLog.logVerbose(MessageView.TAG, "set waiting gone for " + this.view.currentViewKey);
                this.view.handler.removeMessages(4);
                this.view.emptyView.setVisibility(View.GONE);
            }
        }
        List<Chat2> allChats = (List<Chat2>) obj;
        tabView.adapter = new ThreadListAdapter(this.view.context, allChats, false, this.view);
        this.view.allList.setAdapter(tabView.adapter);
        this.view.allList.setOnItemLongClickListener(tabView.adapter);
        this.view.allList.setOnItemClickListener(tabView.adapter);
        this.view.scrollListener = tabView.adapter;
    }

}
