package com.baidu.kx.controls;

import android.view.View;

/**
 * 新建按钮点击监听器
 * 
 */
class MessageViewClickListener implements View.OnClickListener {

    final MessageView view;

    MessageViewClickListener(MessageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.openNewMessage();
    }

}
