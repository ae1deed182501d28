/*
 * Loads every thread and every message from the message database off the UI thread. Each message
 * is sorted into category lists by its type code and grouped by thread, and each group is sorted
 * and attached to its conversation. doInBackground only fills this task's fields; onPostExecute
 * copies them into the module together and then notifies the module's listener. Conversations that
 * end up with no messages are dropped from the result.
 */
package com.baidu.kx.service.message;

import android.os.AsyncTask;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous conversation and message database loading task. On completion,
 * this task updates the module with the conversation list and message data.
 */
class ConversationLoadTask extends AsyncTask {
	/**
	 * The module only receives results in onPostExecute, never during the background pass.
	 */
	final KxMessageModule module;
	List messages;
	List smsMessages;
	List attachmentMessages;
	List generalMessages;
	List failedMessages;
	List conversations;
	Map conversationsByAddress;

	ConversationLoadTask(KxMessageModule module) {
		super();
		this.module = module;

	}

	protected Object doInBackground(Object... params) {

		Map conversationMap = new Hashtable();
		// Keys come from msg.getThread() and are later looked up with
		// String.valueOf(conversation.getId()), so a message only reaches a conversation when its
		// thread string is that id in decimal.
		Map<String, List<ChatMessage>> messageMap = new HashMap<String, List<ChatMessage>>();

		List smsMessages = new LinkedList();
		List generalMessages = new LinkedList();
		List attachmentMessages = new LinkedList();
		List failedMessages = new LinkedList();
		conversations = MessageDatabaseUtils.getAllThreads(module.context);
		messages = MessageDatabaseUtils.getAllMessages(module.context);
		for (int i = 0; i < messages.size(); i++) {
			ChatMessage msg = (ChatMessage) messages.get(i);
			// Types -3 and -2 go to failed and 1 to SMS. Types 2, 4, 5 and 6 go to general, except
			// a vCard with status 128. Any other type joins no category but is still grouped by
			// thread below.
			switch (msg.getType()) {
			case -3:
			case -2:
				failedMessages.add(msg);
				break;
			case 1:
				smsMessages.add(msg);
				break;
			case 2:
			case 4:
			case 5:
				// A vCard with status 128 goes only to the attachment list, where contains() keeps
				// an equal message from being added twice; every other type 2/4/5 message falls
				// through to general.
				if (msg instanceof KxVCardMessage) {
					if (128 == msg.getStatus()) {
						if (!attachmentMessages.contains(msg)) {
							attachmentMessages.add(msg);
						}
						break;
					}
				}
				// falls through
			case 6:
				generalMessages.add(msg);
				break;
			default:
				break;
			}

			String address = msg.getThread();
			List addressMessages = (List) messageMap.get(address);
			if (addressMessages == null) {
				addressMessages = new LinkedList();
				messageMap.put(address, addressMessages);
			}
			addressMessages.add(msg);
		}

		this.smsMessages = smsMessages;
		this.generalMessages = generalMessages;
		this.failedMessages = failedMessages;
		this.attachmentMessages = attachmentMessages;
		// Empty conversations are collected here and removed after the loop, because removing from
		// conversations while iterating it would throw ConcurrentModificationException.
		List invalidConversations = new ArrayList();
		for (Iterator it = conversations.iterator(); it.hasNext();) {
			Conversation conversation = (Conversation) it.next();
			List chatMessages = (List) messageMap.get(String.valueOf(conversation.getId()));
			if (chatMessages == null) {
				invalidConversations.add(conversation);
				continue;
			}

			// Sorts in place the same list that the conversation then holds.
			Collections.sort(chatMessages, new MessageTimeComparator(true));

			String jid = (String) conversation.getNumbers().get(0);
			conversation.setMessages(chatMessages);
			conversationMap.put(jid, (Chat2) conversation);
		}

		for (Iterator it = invalidConversations.iterator(); it.hasNext();) {
			Conversation conversation = (Conversation) it.next();
			KxLog.logDebug("KxMessageModule", "remove unknown conv " + conversation);
			this.conversations.remove(conversation);
			conversationMap.remove(conversation.getNumbers().get(0));
		}

		this.conversationsByAddress = conversationMap;
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground; all seven module fields are replaced before the
	 * listener hears of the change.
	 */
	protected void onPostExecute(Object result) {
		module.messages = messages;
		module.smsMessages = smsMessages;
		module.generalMessages = generalMessages;
		module.failedMessages = failedMessages;
		module.attachmentMessages = attachmentMessages;
		module.conversations = conversations;
		module.conversationsByAddress = conversationsByAddress;

		if (module.listener != null) {
			module.listener.onModuleChanged(module);
		}
	}
}
