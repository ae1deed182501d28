/*
 * Timer task that plays the ringtone through RingtoneHelper each time it fires, using the
 * service's application context.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.controls.RingtoneHelper;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {

  final MessageService service;

  ReloadTimerTask(MessageService service) {
    this.service = service;
  }

  @Override
  public void run() {
    RingtoneHelper.playRingtone(service.service.getApplicationContext());
  }

}
