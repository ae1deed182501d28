/*
 * Runs message-list notifications on the main looper, chosen by msg.what. Codes 1 and 2 notify
 * external listeners, 2 with the BoxChangeCallback in msg.obj and 1 with an all-false one. Code 3
 * forwards a MessageTimeoutTask's message change, and code 4 refreshes a Chat2 with the two
 * messages packed in an Object array.
 */
package com.baidu.kx.service.message;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;

class MessageHandler extends Handler {

  final MessageService service;

  MessageHandler(MessageService service) {
    super(android.os.Looper.getMainLooper());
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 2:
      BoxChangeCallback cb = (BoxChangeCallback) msg.obj;
      service.notifyMessageChangedExternal(cb);
      break;
    case 1:
      BoxChangeCallback pb = new BoxChangeCallback(false, false, false, false, false, false);
      service.notifyMessageChangedExternal(pb);
      break;
    case 3:
      MessageTimeoutTask t = (MessageTimeoutTask) msg.obj;
      if (t.listener.getAdapter() != null) {
        t.listener.onMessageChanged(t.listener, t.message, t.timer);
      }
      break;
    case 4:
      Object[] o = (Object[]) msg.obj;
      Chat2 conv = (Chat2) o[0];
      ChatMessage order = (ChatMessage) o[1];
      ChatMessage replace = (ChatMessage) o[2];
      // Cases 3 and 4 skip the update while no adapter is attached.
      if (conv.getAdapter() != null) {
        conv.notifyChanged(order, replace);
      }
      break;
    }
  }

}
