package com.baidu.kx.controls;

import android.app.Dialog;

import com.baidu.kx.chat.MessageManager.AsyncListener;

/**
 * 消息删除监听器
 * 
 */
class DeleteCompleteListener implements AsyncListener {

    final MessageView view;
    final Dialog dialog;

    DeleteCompleteListener(MessageView view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object obj) {
        dialog.dismiss();
        this.view.reloadAll(false);
        this.view.loadInBackground(true, true);
    }

}
