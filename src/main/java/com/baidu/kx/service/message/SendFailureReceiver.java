/*
 * Reports an SMS send outcome to onSmsStatusChanged with the false flag. For a generic failure it
 * first logs the errorCode extra, which defaults to 0 when absent; any exception while reading it
 * is printed and ignored. Unlike SentReceiver, it leaves the message in sendingMessages.
 */
package com.baidu.kx.service.message;

import android.content.Intent;
import android.telephony.SmsManager;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.sim.util.KxLog;

class SendFailureReceiver extends SmsResultReceiver {

	final MessageService service;

	SendFailureReceiver(MessageService service) {
		super(service);
		this.service = service;
	}

	@Override
	public void handleResult(Intent intent, String smsId, ChatMessage sms) {
		if (this.getResultCode() == SmsManager.RESULT_ERROR_GENERIC_FAILURE) {
			try {
				int errorCode = intent.getIntExtra("errorCode", 0);
				KxLog.logVerbose(
						"MessageService",
						"RESULT_ERROR_GENERIC_FAILURE errorCode=" + errorCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.service.onSmsStatusChanged(sms, this.getResultCode(), false);
	}
}
