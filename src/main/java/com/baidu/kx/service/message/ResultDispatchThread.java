/*
 * Runs a receiver's handleResult on its own thread, so SmsResultReceiver.onReceive can return
 * without waiting. The action argument carries the SMS id that onReceive extracted.
 */
package com.baidu.kx.service.message;

import android.content.Intent;

import com.baidu.kx.chat.ChatMessage;

class ResultDispatchThread extends Thread {

	final SmsResultReceiver receiver;
	final Intent intent;
	final String action;
	final ChatMessage message;

	ResultDispatchThread(SmsResultReceiver receiver, Intent intent,
			String action, ChatMessage message) {
		this.receiver = receiver;
		this.intent = intent;
		this.action = action;
		this.message = message;
	}

	@Override
	public void run() {
		receiver.handleResult(intent, action, message);
	}
}
