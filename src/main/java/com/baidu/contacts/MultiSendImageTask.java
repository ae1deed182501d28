/*
 * Picture-message preparation task for one recipient. After the parent task finishes,
 * onPostExecute builds a PictureMessage, sends it through MessageManager on the activity's chat,
 * hands it to onResult and then releases the prepared resources.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

import com.baidu.kx.chat.MessageFactory;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.controls.PicMessagePreparingTask;
import com.baidu.sim.util.KxLog;

import java.util.Date;

class MultiSendImageTask extends PicMessagePreparingTask {
	final MultiSendChatAcitivity activity;
    private String recipient;
    
    public MultiSendImageTask(MultiSendChatAcitivity activity, String recipient, String fileName, byte[] data, String contentType, String text, Bitmap thumb) {
        super(fileName, data, contentType, text, thumb);
        this.activity = activity;
        this.recipient = recipient;
    }
    
    @Override
    protected void onResult(Object result) {
        // The result travels as the obj of message 5 to the activity's handler; subclasses
        // override this to use another code.
        activity.handler.obtainMessage(5, result).sendToTarget();
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // create msg
        Date now = new Date();
        
        // Stamped with the current time; fileName, imageData, mimeType, description and thumbPath
        // are inherited fields filled by the parent task.
        PictureMessage message = MessageFactory.createPictureFromBytes(this.recipient, now, fileName, imageData, "image/jpg", mimeType, description, thumbPath);
        message.setProgress(0);
        KxLog.logVerbose("MultiSendChatAcitivity", message.toString());
        MessageManager.getInstance().sendKxMessage(activity.chat, message, null);
        onResult(message);
        // Released last, only after the message has been built, sent and reported.
        releaseResources();
    }
}
