package com.baidu.kx.controls;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageManager;
import com.baidu.sim.util.Util;

import java.util.List;

/**
 * 消息删除异步任务
 * 
 */
class DeleteMessagesTask extends AsyncTask {

    final MessageView view;
    private List messages;
    private Dialog progressDialog;

    public DeleteMessagesTask(final MessageView view, List messages) {
        this.view = view;
        this.messages = messages;
    }

    protected Integer executeDelete(Object... params) {
        int count = 0;
        if (view.currentViewKey.equals("msg_all_view")
                || view.currentViewKey.equals("msg_stranger_view")) {
            count = MessageManager.getInstance().deleteConversations(messages);
        } else {
            count = MessageManager.getInstance().deleteMessages(messages);
        }
        return count;
    }

    protected void showDeleteResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result > 0) {
            Toast.makeText(view.context, R.string.messages_deleted,
                Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(view.context, R.string.messages_delete_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return executeDelete(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showDeleteResult((Integer)result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = Util.createProgressDialog(view.context, R.string.progress_deleting);
        progressDialog.show();
    }
}
