/*
 * Image-send task variant that reports its result to the chat activity's handler as message code 1
 * rather than 5.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

class MultiSendImageRetryTask extends MultiSendImageTask {
	/**
	 * Typed reference kept alongside the parent's field so onResult can reach the handler.
	 */
	final MultiSendChatAcitivity activity2;
    public MultiSendImageRetryTask(MultiSendChatAcitivity activity, String recipient, String fileName, byte[] data, String contentType, String text, Bitmap thumb) {
        super(activity, recipient, fileName, data, contentType, text, thumb);
        this.activity2 = activity;
    }
    
    @Override
    protected void onResult(Object result) {
        activity2.handler.obtainMessage(1, result)
                .sendToTarget();
    }
    
}
