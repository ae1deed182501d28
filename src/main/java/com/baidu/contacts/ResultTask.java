/*
 * Hands a chat image task's result back to ChatActivity as a handler message, so the activity
 * processes it on its handler's thread.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

/**
 * Image task of the chat screen that forwards its result to the chat activity's handler.
 */
class ResultTask extends ChatActivityImageTask {

    final ChatActivity activity;

    public ResultTask(ChatActivity chatActivity, String path,
            String client_file, byte[] thumbnail_data, String s,
            String hintText, Bitmap bitmap) {
        super(chatActivity, path, client_file, thumbnail_data, s, hintText,
                bitmap);
        activity = chatActivity;
    }
    
    @Override
    protected void onResult(Object result) {
        // Message what is 1 with the result as obj; sendToTarget delivers it to activity.handler.
        activity.handler.obtainMessage(1, result).sendToTarget();
    }

}
