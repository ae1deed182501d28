/*
 * Keeps a process-wide in-memory model of messages and conversations. It holds one master message
 * list and category lists (sms, failed, general, attachment) chosen by message type. Conversations
 * are kept both in a newest-first list and in a map keyed by normalized number. Adding a message
 * prepends it to the master list and at most one category list. Removing it takes it out of both,
 * lowers its conversation's counters, and hands any picture or audio source path to a
 * FileDeleteTask on a new thread. The lists and the map are not created in this class, so they
 * must be assigned before any method that uses them is called.
 */
package com.baidu.kx.service.message;

import android.content.Context;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class KxMessageModule {

	private static final String TAG = "KxMessageModule";

	/**
	 * Lazily created on the first getInstance call and reused afterwards.
	 */
	private static KxMessageModule instance;

	private KxMessageModule() {

	}

	public static KxMessageModule getInstance() {
		if (KxMessageModule.instance == null) {
			KxMessageModule.instance = new KxMessageModule();
		}

		return KxMessageModule.instance;
	}

	Context context = null;

	KxMessageModule.KxMessageModuleListener listener;

	/**
	 * Newest first, because addConversation inserts at index 0.
	 */
	List conversations;

	List smsMessages;
	List failedMessages;
	List generalMessages;
	List attachmentMessages;
	/**
	 * Master list of every accepted KxMessage; each one also sits in at most one category list.
	 */
	List messages;

	/**
	 * Keyed by the normalized first number of each conversation, and kept in step with
	 * conversations by addConversation and the remove methods.
	 */
	Map conversationsByAddress;

	Map sentAddresses = new Hashtable();

	/**
	 * Messages sent and not yet acknowledged, keyed by their packet id (the send time in
	 * milliseconds).
	 */
	Map pendingMessages = new Hashtable();

	/**
	 * Starts a deletion thread only when there is at least one path; a null or empty list starts
	 * nothing.
	 */
	private void updateDatabase(final List uris) {
		if (uris != null && uris.size() != 0) {
			Thread dbTask = new Thread(new FileDeleteTask(this, uris));
			dbTask.start();
		}
	}

	/**
	 * Returns the file source of picture and audio messages, an empty string for other message
	 * types, and null for a null message. Callers skip both null and empty results.
	 */
	private String getMessageText(ChatMessage message) {
		String messageText;

		if (message == null) {
			messageText = null;
		} else {
			messageText = "";
			if (message instanceof PictureMessage) {
				messageText = ((PictureMessage) message).getSource();
			} else if (message instanceof AudioMessage) {
				messageText = ((AudioMessage) message).getSource();
			}
		}
		return messageText;
	}

	/**
	 * Linear search of the category list for the given type. The type must be 1, 2, 4 or 5,
	 * because getMessageList returns null for any other value.
	 */
	public ChatMessage findMessageByTypeAndId(int type, String messageId) {
		ChatMessage ret = null;
		List list = this.getMessageList(type);
		for (Iterator it = list.iterator(); it.hasNext();) {
			ChatMessage msg = (ChatMessage) it.next();
			if (msg.getMessageId().equals(messageId)) {
				ret = msg;
				break;
			}
		}

		return ret;
	}

	public ChatMessage findMessageById(String messageId) {
		ChatMessage ret = null;

		synchronized (this.messages) {
			Iterator it = this.messages.iterator();

			while (it.hasNext()) {
				ChatMessage sms = (ChatMessage) it.next();

				if (sms.getMessageId().equals(messageId)) {
					ret = sms;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns the first message with exactly this date whose type is neither -3 nor -2, the two
	 * types that addMessage files as failed.
	 */
	public ChatMessage findMessageByDate(Date date) {
		ChatMessage ret = null;

		synchronized (this.messages) {
			Iterator it = this.messages.iterator();

			while (it.hasNext()) {
				ChatMessage sms = (ChatMessage) it.next();

				if (sms.getDate().equals(date)) {
					int type = sms.getType();

					if (type != -3 && type != -2) {
						ret = sms;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Maps type codes to category lists: 1 sms, 2 general, 4 failed, 5 attachment, and null for
	 * anything else. This mapping is separate from addMessage's filing by message type, where -3
	 * and -2 go to the failed list.
	 */
	public List getMessageList(int type) {
		List list = null;
		switch (type) {
		case 1:
			list = smsMessages;
			break;

		case 2:
			list = generalMessages;
			break;

		case 4:
			list = failedMessages;
			break;
		case 5:
			list = attachmentMessages;
			break;
		default:
			break;
		}

		return list;
	}

	/**
	 * Only the application context is kept, so the singleton does not hold on to the caller's
	 * context. The argument must be non-null.
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext(); // just use Application
														// context
	}

	/**
	 * Acts only on Conversation instances; any other Chat2 is ignored. It removes the conversation
	 * from the list and the map, then removes every master-list message whose thread id parses to
	 * the conversation's id. File paths from those messages are collected for deletion after the
	 * loop.
	 */
	public void removeConversationMessages(Chat2 conversation,
			BoxChangeCallback callback) {
		List uris;

		if (conversation instanceof Conversation) {
			uris = new ArrayList();

			synchronized (this.conversations) {
				this.conversations.remove(conversation);
			}

			this.conversationsByAddress.remove(Util.normalizeNumber((String) conversation.getNumbers()
					.get(0)));

			synchronized (this.messages) {
				for (Iterator it = this.messages.iterator(); it.hasNext();) {
					ChatMessage message = (ChatMessage) it.next();
					String threadId = message.getThread();

					// Thread ids must be numeric strings, since a non-numeric one makes
					// Long.parseLong throw and stops the removal partway.
					if (threadId != null
							&& Long.parseLong(threadId) == conversation.getId()) {
						String uri = this.getMessageText(message);
						if (uri != null && !uri.equals("")) {
							uris.add(uri);
						}
						it.remove();

						// setType is called for each removed message, so the callback ends up
						// holding the type of the last one.
						if (callback != null) {
							callback.setType(message.getType());
						}

						// Type 1 messages are taken out of the sms list only. Any other type is
						// removed from the failed, attachment and general lists alike, since
						// remove does nothing where the message is absent.
						if (message.getType() == 1) {
							synchronized (this.smsMessages) {
								this.smsMessages.remove(message);
							}
						} else {
							synchronized (this.failedMessages) {
								this.failedMessages.remove(message);
							}
							synchronized (this.attachmentMessages) {
								this.attachmentMessages.remove(message);
							}
							synchronized (this.generalMessages) {
								this.generalMessages.remove(message);
							}
						}
					}
				}
			}

			this.updateDatabase(uris);
		}
	}

	public void addConversation(Conversation conversation) {
		synchronized (this.conversations) {
			this.conversations.add(0, conversation);
		}

		// The conversation must have at least one number; the first one becomes the map key.
		String key = (String) conversation.getNumbers().get(0);

		// The address map key is normalized here, and lookups normalize the address too.
		this.conversationsByAddress.put(Util.normalizeNumber(key), conversation);
	}

	public void setListener(KxMessageModule.KxMessageModuleListener listener) {
		this.listener = listener;
	}

	/**
	 * Matches failed-list entries by equal date, body and address rather than by identity. The
	 * list entries must have non-null date, body and address.
	 */
	public boolean containsMessage(ChatMessage message) {
		boolean contains = false;

		synchronized (this.failedMessages) {
			Iterator it = this.failedMessages.iterator();

			while (it.hasNext()) {
				ChatMessage m = (ChatMessage) it.next();

				if (m.getDate().equals(message.getDate())
						&& m.getBody().equals(message.getBody())
						&& m.getAddress().equals(message.getAddress())) {
					contains = true;
					break;
				}
			}
		}

		return contains;
	}

	public Chat2 findConversation(String address) {
		Chat2 c = null;
		String key = Util.normalizeNumber(address);

		c = (Chat2) this.conversationsByAddress.get(key);

		// When the map has no match, a conversation whose first number ends with the key is
		// used.
		if (c == null) {
			synchronized (this.conversations) {
				for (Iterator it = this.conversations.iterator(); it.hasNext();) {
					Chat2 other = (Chat2) it.next();

					// The raw first number is compared against the normalized key. Example: with
					// key 12345, a conversation numbered +4412345 matches. The first match in list
					// order, newest first, wins.
					if (((String) other.getNumbers().get(0)).endsWith(key)) {
						c = other;
						break;
					}
				}
			}
		}

		return c;
	}

	public void loadMessages() {
		(new ConversationLoadTask(this)).execute();
	}

	/**
	 * Messages that are not KxMessage are ignored. Every accepted message is prepended to the
	 * master list and then filed by type into at most one category list.
	 */
	public void addMessage(ChatMessage message) {
		if (!(message instanceof KxMessage)) {
			return;
		}

		synchronized (this.messages) {
			// FIXME always insert to 0?
			this.messages.add(0, message);
		}

		switch (message.getType()) {
		case -3:
		case -2:
			synchronized (this.failedMessages) {
				// FIXME always insert to 0?
				this.failedMessages.add(0, message);
			}
			break;
		case 1:
			synchronized (this.smsMessages) {
				// FIXME always insert to 0?
				this.smsMessages.add(0, message);
			}
			break;
		// Types 2, 4 and 5 go to attachments only for a KxVCardMessage with status 128; otherwise
		// control falls through to case 6 and the general list. Example: a type 4 message that is
		// not a KxVCardMessage ends up in generalMessages.
		case 2:
		case 4:
		case 5:
			if (message instanceof KxVCardMessage
					&& 128 == message.getStatus()) {
				synchronized (this.attachmentMessages) {
					// The attachment list is the only one that skips duplicates.
					if (!this.attachmentMessages.contains(message)) {
						// FIXME always insert to 0?
						this.attachmentMessages.add(0, message);
					}
				}
				break;
			}
		case 6:
			synchronized (this.generalMessages) {
				// FIXME always insert to 0?
				this.generalMessages.add(0, message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the message from the master list, its category list and its conversation, and
	 * returns that conversation. Types -3 and -2 return null right after leaving the failed list,
	 * so their conversation is never touched. The conversation itself is dropped from the list and
	 * the map once getOwnCount reaches zero or below.
	 */
	public Conversation removeMessage(ChatMessage message) {
		Conversation ret = null;
		if (!(message instanceof KxMessage)) {
			return ret;
		}

		List messageList;

		messageList = new ArrayList(1);

		synchronized (this.messages) {
			this.messages.remove(message);

			String uri = this.getMessageText(message);
			if (uri != null && !uri.equals("")) {
				messageList.add(uri);
			}

			// Runs while the master list's lock is held; it only starts a thread, so the lock is
			// not held during deletion.
			this.updateDatabase(messageList);
		}

		switch (message.getType()) {
		case -3:
		case -2:
			synchronized (this.failedMessages) {
				this.failedMessages.remove(message);
			}
			return ret;
		case 1:
			synchronized (this.smsMessages) {
				this.smsMessages.remove(message);
			}
			break;
		case 2:
		case 4:
		case 5:
			// Same fall-through as addMessage, so removal looks in the list that addMessage would
			// choose for the message's current type and status.
			if (message instanceof KxVCardMessage
					&& 128 == message.getStatus()) {
				synchronized (this.attachmentMessages) {
						this.attachmentMessages.remove(message);
				}
				break;
			}
		case 6:
			synchronized (this.generalMessages) {
				this.generalMessages.remove(message);
			}
			break;
		default:
			break;
		}

		String key = Util.normalizeNumber(message.getAddress());
		Conversation c = (Conversation) this.conversationsByAddress.get(key);

		if (c != null) {
			ret = c;

			synchronized (c.getMessages()) {
				c.getMessages().remove(message);
			}

			int type = message.getType();

			// Only unread type 1 messages lower the unread count. Every removal that reaches this
			// point lowers the message count by one.
			if (message.getReadState() == 0 && type == 1) {
				c.addUnreadCount(-1);
			}

			c.addMessageCount(-1);

			if (c.getOwnCount() <= 0) {
				KxLog.logVerbose(TAG, "remove kx conv " + c);
				synchronized (this.conversations) {
					this.conversations.remove(c);
				}
				this.conversationsByAddress.remove(key);
			}
		} else {
			KxLog.logDebug(TAG,
					"removeMessage ERROR: can't find conversation for "
							+ message.getAddress());
		}

		return ret;
	}

	/**
	 * Works like removeMessage, except that the conversation always stays. Its counts are lowered
	 * only if the message was still in its list, so repeating the call for the same message does
	 * not count it twice.
	 */
	public Conversation removeMessageKeepingConversation(ChatMessage message) {
		Conversation ret = null;
		if (!(message instanceof KxMessage)) {
			return ret;
		}

		List messageList;

		messageList = new ArrayList(1);

		synchronized (this.messages) {
			this.messages.remove(message);

			String uri = this.getMessageText(message);
			if (uri != null && !uri.equals("")) {
				messageList.add(uri);
			}

			this.updateDatabase(messageList);
		}

		switch (message.getType()) {
		case -3:
		case -2:
			synchronized (this.failedMessages) {
				this.failedMessages.remove(message);
			}
			return ret;
		case 1:
			synchronized (this.smsMessages) {
				this.smsMessages.remove(message);
			}
			break;
		case 2:
		case 4:
		case 5:
			if (message instanceof KxVCardMessage
					&& 128 == message.getStatus()) {
				synchronized (this.attachmentMessages) {
						this.attachmentMessages.remove(message);
				}
				break;
			}
		case 6:
			synchronized (this.generalMessages) {
				this.generalMessages.remove(message);
			}
			break;
		default:
			break;
		}

		String key = Util.normalizeNumber(message.getAddress());
		Conversation c = (Conversation) this.conversationsByAddress.get(key);

		if (c != null) {
			ret = c;

			if (c.getMessages().contains(message)) {
				int type = message.getType();

				if (message.getReadState() == 0 && type == 1) {
					c.addUnreadCount(-1);
				}

				c.addMessageCount(-1);
			}

			synchronized (c.getMessages()) {
				c.getMessages().remove(message);
			}
		} else {
			KxLog.logDebug(TAG,
					"removeMessage ERROR: can't find conversation for "
							+ message.getAddress());
		}

		return ret;
	}

    public interface KxMessageModuleListener {

    	public void onModuleChanged(KxMessageModule module);
    }
}
