/*
 * Handler that adds incoming chat messages to the activity's message list. A message with what 5
 * is queued in pendingMessages while the list or the adapter is still null. Otherwise, a message
 * not of type 3 replaces any cards that have the same frid, is appended, and the list is
 * invalidated and scrolled toward its end.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.sim.util.KxLog;

import java.util.Iterator;

class RecommendFriendsHandler extends Handler {

	final RecommendFriendsActivity activity;

	RecommendFriendsHandler(RecommendFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 5: {
			// queue messages that arrive before the list has been loaded
			if (activity.messages == null || activity.adapter == null) {
				activity.pendingMessages.add((ChatMessage) message.obj);
				KxLog.logVerbose("RecommendFriendsActivity", "queue for load finish: " + message.obj);
				break;
			}
			ChatMessage chatMessage = (ChatMessage) message.obj;
			KxLog.logVerbose("RecommendFriendsActivity", "add message: " + chatMessage);

			int type = chatMessage.getType();
			// Type 3 messages are dropped here. Every other type must be a KxVCardMessage, because
			// both the incoming message and each list entry are cast to it.
			if(type != 3){
				// Removing through the iterator avoids a ConcurrentModificationException. Every
				// existing card with the same frid is removed, so after the add the list holds
				// exactly one card for that frid.
				for (Iterator i = activity.messages.iterator(); i
						.hasNext();) {
					KxVCardMessage m = (KxVCardMessage) i.next();
					KxLog.logDebug("RecommendFriendsActivity", "message frid = " + m.getFrid());
					if (m.getFrid().equals(
							((KxVCardMessage) chatMessage).getFrid())) {
						i.remove();
					}
				}
				KxLog.logDebug("RecommendFriendsActivity", "sm frid = "
						+ ((KxVCardMessage) chatMessage).getFrid());
				activity.messages.add(chatMessage);
				// One trailing row is set on the adapter, then the whole view is invalidated so
				// that the rows rebind to the changed list.
				activity.adapter.setTrailingCount(1);
				activity.adapter.notifyDataSetInvalidated();
				activity.listView.setSelected(true);
				activity.listView.setSelection(Integer.MAX_VALUE);
			}
		}
			break;
		default:
			break;
		}
	}
}
