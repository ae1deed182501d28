/*
 * Timer task whose every run asks the message service to resend failed vCard messages.
 */
package com.baidu.kx.service.message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {

  final MessageService service;

  PollTimerTask(MessageService service) {
    this.service = service;
  }

  @Override
  public void run() {
    service.resendFailedVCardMessages();
  }

}
