/*
 * Handler that, on any message, removes the receiver's init-complete listener from MessageService,
 * so the removal runs after onInitComplete has returned rather than inside it.
 */
package com.baidu.kx.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.service.message.MessageService;

class MessageHandler extends Handler
{
    final MessageBroadcastReceiver receiver;

    MessageHandler(MessageBroadcastReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        MessageService.getInstance().removeInitCompleteListener(this.receiver.initCompleteListener);
    }
}
