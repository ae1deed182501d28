package com.baidu.kx.controls;

import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.MessageManager.MessageListListener;
import com.baidu.sim.util.KxLog;

/**
 * 消息列表变化监听器
 * 
 */
class MessageListChangeListener implements MessageListListener {

    final MessageView view;

    MessageListChangeListener(MessageView view) {
        this.view = view;
    }

    @Override
    public void onMessagesChanged(BoxChangeCallback changes) {
        KxLog.logVerbose(MessageView.TAG, "onChanged!");
        this.view.updateListData(changes);
        this.view.loadInBackground(true, true);
    }
}
