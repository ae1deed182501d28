/*
 * Base broadcast receiver for SMS send results. It parses the SMS id from the intent action and
 * waits until every part of a multipart message has reported. It then runs the subclass's
 * handleResult on a ResultDispatchThread for the matching entry in the SMS module's sending map.
 * Each receiver unregisters itself after handling one broadcast, whatever the outcome.
 */
package com.baidu.kx.service.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.sim.util.KxLog;

import java.util.List;
import java.util.Set;

abstract class SmsResultReceiver extends BroadcastReceiver {

	final MessageService service;

	SmsResultReceiver(MessageService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		KxLog.logVerbose("MessageService", "onReceive action = " + action);

		// Actions look like prefix_id or prefix_id_part; example: "p_42_1" gives id 42 and the
		// parts key "p_42". An action with no underscore is logged as unhandled.
		String[] actionInfo = action.split("_");

		if (actionInfo.length > 1) {
			String smsId = actionInfo[1];
			boolean doHandle = false;

			if (actionInfo.length > 2) {
				// for multipart sms...
				String smsPartIdsKey = actionInfo[0] + "_" + smsId;
				// Maps a prefix_id key to the set of part actions that have not reported yet; each
				// arriving part removes itself.
				Set<String> actionSet = (Set<String>) service.smsPartIds
						.get(smsPartIdsKey);

				if (actionSet != null) {
					actionSet.remove(action);

					boolean sendError = (this instanceof SendFailureReceiver)
							&& (getResultCode() != Activity.RESULT_OK);

					KxLog.logVerbose("MessageService",
							"actionSet size = " + actionSet.size()
									+ ", failed: " + sendError);
					// The whole message is handled when the last part reports, or at once on a
					// failed part seen by a SendFailureReceiver. Removing the key makes later
					// parts log that the set is gone instead of handling the message again.
					if (actionSet.size() == 0 || sendError) {
						service.smsPartIds.remove(smsPartIdsKey);
						doHandle = true;
					}
				} else {
					KxLog.logVerbose("MessageService",
							"actionSet is removed: " + smsPartIdsKey);
				}
			} else {
				doHandle = true;
			}

			if (doHandle) {
				ChatMessage sms = null;
				sms = (ChatMessage) service.mHolder.smsModule.sendingMessages
						.get(smsId);

				if (sms != null) {
					List<ChatMessage> p = service.mHolder.smsModule.allMessages;

					synchronized (p) {
						// Dispatches only if the message is still in allMessages, so a message
						// deleted in the meantime is not reported.
						if (p.contains(sms)) {
							new ResultDispatchThread(this, intent, smsId, sms)
									.start();
						} else {
							KxLog.logVerbose("MessageService",
									"sms has been removed... " + sms);
						}
					}
				} else {
					KxLog.logVerbose("MessageService",
							"can't match for key: " + smsId);
				}
			}
		} else {
			KxLog.logVerbose("MessageService", "unhandled action: "
					+ action);
		}

		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is printed and ignored here.
		try {
			service.service.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public abstract void handleResult(Intent intent, String smsId,
			ChatMessage sms);
}
