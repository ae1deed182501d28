/*
 * Called once MessageService finishes initializing. It hands each message the receiver queued in
 * the meantime to onNewSmsMessage in list order, empties the queue, then sends message 0 to the
 * receiver's handler, which unregisters this listener.
 */
package com.baidu.kx.service;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.kx.service.message.MessageService;
import com.baidu.sim.util.KxLog;

import java.util.List;

class MessageInitListener implements InitCompleteListener
{
    final MessageBroadcastReceiver receiver;

    MessageInitListener(MessageBroadcastReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onInitComplete(Object paramObject)
    {
        KxLog.logVerbose("MessageBroadcastReceiver", "MessageService Complete");
        for (ChatMessage localSms : (List<ChatMessage>) this.receiver.pendingMessages)
            MessageService.getInstance().onNewSmsMessage(localSms);
        this.receiver.pendingMessages.clear();
        this.receiver.handler.sendEmptyMessage(0);
    }
}
