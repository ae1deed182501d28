/*
 * Prepares a picture message for a chat screen. The PicMessagePreparingTask base receives the file
 * path, bytes, thumbnail path, scale type and bitmap. When it finishes, this subclass builds a
 * picture message from the prepared fields and sends it into the activity's conversation. It then
 * posts the message to the activity's handler as what 5 and releases the base task's resources.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

import com.baidu.kx.chat.MessageFactory;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.controls.PicMessagePreparingTask;
import com.baidu.sim.util.KxLog;

import java.util.Date;

class ChatActivityImageTask extends PicMessagePreparingTask {
    public ChatActivityImageTask(ChatActivity a, String sender, String filePath, byte[] imageData, 
            String thumbPath, String scaleType, Bitmap bitmap) {
        super(filePath, imageData, thumbPath, scaleType, bitmap);
        chatActivity = a;

        this.sender = sender;
    }

    final ChatActivity chatActivity;

    private String sender;

    @Override
    protected void onResult(Object result) {
        // Hands the result to the activity's handler as what 5, so it is handled on that handler's
        // thread rather than here.
        chatActivity.handler.obtainMessage(5, result).sendToTarget();
    }

    @Override
    protected void onPostExecute(Object result) {
        PictureMessage message = MessageFactory.createPictureFromBytes(sender, new Date(),
                fileName, imageData, "image/jpg", mimeType, description, thumbPath);

        message.setStatus(0);
        KxLog.logVerbose("ChatActivity",message.toString());
        MessageManager.getInstance().sendKxMessage(chatActivity.conversation, message, null);
        onResult(message);

        // Called last, after imageData and thumbPath have been handed to the message factory and
        // the message has been sent and posted.
        releaseResources();
    }
}
