/*
 * Receives incoming SMS broadcasts and hands each intent to the device-specific handler from
 * DeviceUtil, with this receiver as the listener, and gets the message parts back through
 * onSmsReceived. There the parts are merged into one ChatMessage and given a data id. The message
 * then goes to MessageService, or, while that service is still initializing, it is queued in
 * pendingMessages, an init listener is registered and KxService is started. When the notification
 * setting is on, the broadcast is aborted. showSmsNotification posts one status bar entry per
 * sender.
 */
package com.baidu.kx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.kx.service.message.MessageService;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MessageBroadcastReceiver extends BroadcastReceiver implements
		HandleSmsComListener {
	private static final String TAG = "MessageBroadcastReceiver";

	/**
	 * Messages received before MessageService finished initializing, added in onSmsReceived;
	 * initCompleteListener is constructed with this receiver.
	 */
	List pendingMessages = new ArrayList();

	/**
	 * Source of the PendingIntent request codes in showSmsNotification.
	 */
	private Random random = new Random();

	Handler handler = new MessageHandler(this);

	InitCompleteListener initCompleteListener = new MessageInitListener(this);

	/**
	 * Joins the bodies of all parts, in array order, into one incoming message. The address comes
	 * from the last part that had a body, and the date is the time of merging, not the time on the
	 * message. Example: parts "Hel" and "lo" from one sender give one message "Hello".
	 */
	private ChatMessage mergeMultiMessages(SmsMessage[] smsMessage) {

		KxLog.logVerbose(TAG, "mergeMultiMessages, smsMessage size:" + smsMessage.length);

		StringBuilder bodyText = new StringBuilder();
		String address = "";
		Date date = null;
		for (int i = 0; smsMessage != null && i < smsMessage.length; i++) {

			SmsMessage msg = smsMessage[i];
			// A null element ends the merge, and any parts after it are dropped.
			if (msg == null) {
				break;
			}
			String body = msg.getMessageBody();
			if (body != null && address != null) {
				bodyText.append(body);

				address = msg.getOriginatingAddress();
				msg.getStatus();

				// Receipt time on this device, overwritten by each accepted part.
				date = new Date(System.currentTimeMillis());
			} else {
				KxLog.logDebug(TAG, "bad message body=" + body + ", address="
						+ address);
			}

		}
		String bodyStr = bodyText.toString();
		// An empty array leaves both the address and the body empty, so no message is made.
		if (address.equals("") || bodyStr.equals("")) {
			return null;
		}

		return SmsMessage2.createIncoming(address, date, bodyStr);
	}

	/**
	 * Shows a status bar notification for an incoming message.
	 *
	 * @param cxt
	 *            context used to post the notification
	 * @param message
	 *            the received message
	 */
	public void showSmsNotification(Context cxt, ChatMessage message) {
		NotificationManager nm = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String addr = message.getAddress();
		// The sender's hashCode is the notification id, so a new message from the same address
		// replaces the previous entry instead of adding one.
		int id = addr.hashCode();

		Object obj = message.getBody();
		String msg = "";
		// A body that is not a String shows as empty text.
		if (obj instanceof String) {
			msg = (String) obj;
		}

		Notification notification = new Notification(
				R.drawable.sms_notify, msg,
				System.currentTimeMillis());

		notification.number = 1;
		// Tapping the entry removes it; lights and sound follow the system defaults.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;

		Intent bootintent = new Intent(cxt, Baidukx.class);
		// A random request code gives each notification its own PendingIntent instead of updating
		// one shared with earlier notifications.
		PendingIntent pt = PendingIntent.getActivity(cxt, random.nextInt(),
				bootintent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(cxt, addr, msg, pt);
		nm.notify(id, notification);
	}

	/**
	 * Callback with the received parts and an id. An id of -1000 is stored as the data id
	 * unchanged; any other id is mapped through getSmsData first. Nothing happens if merging
	 * yields null.
	 */
	@Override
	public void onSmsReceived(Context cxt, SmsMessage[] msgs, int msgId) {

		ChatMessage chatMessage = mergeMultiMessages(msgs);

		if (chatMessage != null) {
			if (msgId == -1000) {
				chatMessage.setDataId(msgId);
			} else {
				chatMessage.setDataId(DeviceUtil.creator().getSmsData(msgId));
			}

			// 判断服务是否正在运行
			if (MessageService.getInstance().isInitCompleted()) {
				MessageService.getInstance().onNewSmsMessage(chatMessage);
			} else {
				// The service is not ready, so the message is kept, an init-complete listener is
				// registered and KxService is started.
				KxLog.logVerbose(TAG, "queue for MessageService ready");
				pendingMessages.add(chatMessage);
				MessageService.getInstance().addInitCompleteListener(
						initCompleteListener);
				cxt.startService(new Intent(cxt, KxService.class));
			}
		}
	}

	/**
	 * SMS_RECEIVED and the CT registration ack go to setHandleSmsListener; GSM_SMS_RECEIVED goes
	 * to handleGsmMessage. abortBroadcast applies to ordered broadcasts and stops delivery to
	 * lower-priority receivers. It is skipped only when setting_message_sms_notification is stored
	 * as false, and that setting defaults to true.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")
				|| intent.getAction().equals(
						"android.intent.action.CTREGISTRATION_ACK_RECEIVED")) {
			KxLog.logVerbose(TAG, "onReceive msg");
			DeviceUtil.creator().setHandleSmsListener(this, context,
					intent);
			//短信拦截设置
            if (UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                this.abortBroadcast();
            }
		} else if (intent.getAction().equals(
				"android.provider.Telephony.GSM_SMS_RECEIVED")) {
			KxLog.logVerbose(TAG, "GSM_SMS_RECEIVED");
			DeviceUtil.creator().handleGsmMessage(this, context, intent);
			 //短信拦截设置
            if (UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                this.abortBroadcast();
            }
		} else if (intent.getAction().equals(
				"android.intent.action.CTREGISTRATION_ACK_RECEIVED")) {
			KxLog.logVerbose(TAG, "CTREGISTRATION_ACK_RECEIVED");
			DeviceUtil.creator().handleGsmMessage(this, context, intent);
			 //短信拦截设置
            if (UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                this.abortBroadcast();
            }
		}
	}

}
