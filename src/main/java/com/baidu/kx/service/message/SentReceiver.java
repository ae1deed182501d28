/*
 * Reports the send outcome to onSmsStatusChanged with the true flag, then drops the message from
 * the SMS module's sendingMessages by its id. Later broadcasts for that id then find no message to
 * handle.
 */
package com.baidu.kx.service.message;

import android.content.Intent;

import com.baidu.kx.chat.ChatMessage;

class SentReceiver extends SmsResultReceiver {

	final MessageService service;

	SentReceiver(MessageService service) {
		super(service);
		this.service = service;
	}

	@Override
	public void handleResult(Intent intent, String smsId, ChatMessage sms) {
		this.service.onSmsStatusChanged(sms, this.getResultCode(), true);
		this.service.mHolder.smsModule.sendingMessages.remove(smsId);
	}
}
