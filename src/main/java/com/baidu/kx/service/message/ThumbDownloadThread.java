/*
 * Downloads a picture message's thumbnail on its own thread, then notifies the conversation for
 * the message's address and writes the message to the database.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class ThumbDownloadThread extends Thread {

  final MessageService service;
  final PictureMessage message;

  ThumbDownloadThread(MessageService service, PictureMessage message) {
    this.service = service;
    this.message = message;
  }

  @Override
  public void run() {
    // A non-zero result means failure; only a message still at status -2 moves to -16, and any
    // other status is kept.
    if (FileDownloadTask.downloadThumb(service.service.getApplicationContext(), message) != 0) {
      if (this.message.getStatus() == -2) {
        this.message.setStatus(-16);
      }

      KxLog.logVerbose("MessageService", "download thumb failed " + message);
    }

    String key = Util.getAddressKey(message.getAddress());
    Conversation conversation = (Conversation) service.mHolder.kxModule.conversationsByAddress.get(key);
    // If no conversation is registered under this address key, none is notified.
    if (conversation != null) {
      conversation.shouldNotifyAt(key, message, message.getStatus());
    }
    // The stored row takes the download's result (status, size, paths) even when it failed.
    MessageDatabaseUtils.updateMessage(service.service, message);
  }

}
