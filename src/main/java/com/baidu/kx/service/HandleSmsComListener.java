package com.baidu.kx.service;

import android.content.Context;
import android.telephony.SmsMessage;

/**
 * Receives the parts of an incoming SMS once the device helper has read them from the broadcast.
 */
public interface HandleSmsComListener {

	/**
	 * @param msgId the SIM slot the message came in on, or -1000 on a phone that does not tell
	 *            its cards apart
	 */
	public void onSmsReceived(Context context, SmsMessage[] msgs, int msgId);

}
