package com.baidu.kx.service.message;

import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.ContactCardMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.TimerTask;

/**
 * Fires when a sent message got no reply in time and marks it failed.
 */
class MessageTimeoutTask extends TimerTask {

  SmsMessage2 timer;
  KxMessage message;
  Conversation listener;
  final MessageService service;

  public MessageTimeoutTask(MessageService service, Conversation listener, KxMessage msg) {
    this.service = service;
    message = msg;
    this.listener = listener;
  }

  @Override
  public boolean cancel() {
    KxLog.logVerbose("MessageService", "timer task canceled " + message);
    return super.cancel();
  }

  @Override
  public void run() {
    KxMessage m = message;

    KxLog.logVerbose("MessageService", "kx msg timeout: " + m);

    // Status 128 is set before receiveMessage so listeners see the failed state.
    m.setStatus(128);

    if (m instanceof ContactCardMessage) {
      KxLog.logVerbose("MessageService", "KxTimeOutTask.KxVCardAgreeMessage failed.");
      // remove the failed contact card agree message
      service.mHolder.removeMessage(m, true);
    }

    Conversation c = (Conversation) service.mHolder.kxModule.conversationsByAddress.get(Util.normalizeNumber(m.getAddress()));
    service.receiveMessage(c, m);
    KxStatisticsLog.increment("sdkxfailct");

    // The pending entry is keyed by the message date in milliseconds as a string, so the date must
    // not have changed since the entry was added.
    service.mHolder.kxModule.pendingMessages.remove(String.valueOf(message.getDate().getTime()));
  }

}
