package com.baidu.kx.service.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.Far2Util;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SysMsgDBUtils {

	private static final String LOG_TAG = "SysMsgDBUtils";

	/**
	 * The projection reads only _id, which getOrCreateThreadId reads as column 0.
	 */
	private static final String[] ID_PROJECTION = { BaseColumns._ID };
	private static final Uri THREAD_ID_URI = Uri
			.parse("content://mms-sms/threadID");

	/**
	 * MessageLoadingTask holds this during a load, and no method in this class takes it.
	 */
	static Object LOCK = new Object();

	/**
	 * The SMS update covers only the inbox, while the MMS update covers every MMS row with read=0.
	 * The result is the sum of both counts.
	 */
	public static int setAllMessageReadStatus(Context context) {
		String selection = "read=?";
		String[] selectionArgs = new String[] { "0" };

		ContentValues values = new ContentValues();
		values.put("read", "1");
		ContentResolver resolver = context.getContentResolver();

		int smsCount = resolver.update(Uri.parse("content://sms/inbox"),
				values, selection, selectionArgs);
		int mmsCount = resolver.update(Uri.parse("content://mms"), values,
				selection, selectionArgs);
		int count = smsCount + mmsCount;

		KxLog.logDebug(LOG_TAG, "setAllMessageReadStatus update count: " + count);

		return count;
	}

	/**
	 * Deletes every message in the thread through a thread_id selection and returns the provider's
	 * count.
	 */
	public static int deleteConversation(Context context,
			SysConversation conversation) {
		KxLog.logDebug(LOG_TAG, "delete thread id:" + conversation.getId());
		if (conversation.getId() == 0L) {
		}

		String[] whereArgs = new String[] { String.valueOf(conversation.getId()) };
		return context.getContentResolver().delete(
				Uri.parse("content://mms-sms/conversations/"), "thread_id=?",
				whereArgs);
	}

	/**
	 * Builds an IN list from the ids, so ids 4 and 9 give "thread_id in ( 4, 9)". A null or empty
	 * list returns 0 without touching the provider.
	 */
	public static int deleteConversations(Context context, List conversations) {
		if (conversations == null || conversations.size() == 0) {
			return 0;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("( ");
		boolean first = true;
		for (Iterator iter = conversations.iterator(); iter.hasNext();) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			SysConversation conv = (SysConversation) iter.next();
			sb.append(conv.getId());
		}
		sb.append(")");

		String where = "thread_id in " + sb.toString();
		return context.getContentResolver().delete(
				Uri.parse("content://mms-sms/conversations/"), where, null);
	}

	/**
	 * Issues one delete per message, at uriBase plus "/" plus the message id. Messages with a null
	 * id are skipped, and the counts are summed.
	 */
	public static int deleteMessagesByUri(Context context, List messages,
			Uri uriBase) {
		String uriBaseStr = uriBase.toString();
		int count = 0;
		ContentResolver resolver = context.getContentResolver();
		for (Iterator iter = messages.iterator(); iter.hasNext();) {
			ChatMessage message = (ChatMessage) iter.next();
			if (message.getMessageId() != null) {
				Uri uri = Uri.parse(uriBaseStr + "/" + message.getMessageId());
				count += resolver.delete(uri, null, null);
			}
		}

		return count;
	}

	public static long getThreadIdForRecipient(Context context,
			String singleRecipient) {
		List recipients = new ArrayList();
		recipients.add(singleRecipient);
		return getOrCreateThreadId(context, recipients);
	}

	/**
	 * The address is cut at its first "@", so "123@host" is stored as "123". The body is stored
	 * only when it is a String.
	 */
	public static ContentValues toContentValues(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.clear();
		String address = message.getAddress();
		// drop "@" and everything after it
		if (address != null) {
			String addr = address;
			if (addr.contains("@")) {
				addr = addr.substring(0, addr.indexOf("@"));
			}
			values.put("address", addr);
		}
		Object body = message.getBody();
		if (body instanceof String) {
			values.put("body", (String) body);
		}
		values.put("date", message.getDate().getTime());
		values.put("read", message.getReadState());
		values.put("type", message.getType());
		values.put("status", message.getStatus());

		// Far2Util devices get the SIM value as a Long, and other dual-SIM devices get it as an
		// Integer, in the column named by getSimcardData(1).
		if (DeviceUtil.creator().isDoubleCardPhone()) {
			if (DeviceUtil.creator() instanceof Far2Util) {
				values.put(DeviceUtil.creator().getSimcardData(1),
						Long.valueOf(message.getDataId()));
			} else {
				Integer info = Integer.valueOf(message.getDataId());
				values.put(DeviceUtil.creator().getSimcardData(1), info);
				KxLog.logVerbose("SysMsgDBUtils", message.getDataId() + "");
			}
		}

		// if thread is known, use it. if not, ignore and system will assign one
		// for new message
		String thread = message.getThread();
		if (thread != null && !thread.equals(""))
			values.put("thread_id", thread);

		return values;
	}

	/**
	 * Each number is followed by ';', so ["1", "2"] gives "1;2;", which fillRecipientsFrom splits
	 * back and drops the empty tail. A null or empty list leaves no columns.
	 */
	public static ContentValues conversationToContentValues(
			SysConversation conversation) {
		ContentValues values = new ContentValues();
		values.clear();
		List numbers = conversation.getNumbers();
		if (numbers != null && numbers.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Iterator iter = numbers.iterator(); iter.hasNext();) {
				String num = (String) iter.next();
				sb.append(num);
				sb.append(';');
			}
			values.put("recipient_address", sb.toString());
		}
		return values;
	}

	/**
	 * Only version 1 inserts anything, and version 3 or any other version returns null. A provider
	 * exception is logged and also gives null.
	 */
	public static Uri insertMessage(Context context, ChatMessage message) {
		Uri messageUri = null;

		switch (message.getVersion()) {
		case 1:
			ContentValues values = toContentValues(message);
			try {
				messageUri = context.getContentResolver().insert(
						Uri.parse("content://sms"), values);
			} catch (Exception e) {
				KxLog.logVerbose(LOG_TAG, "Exception.e:" + e.toString());
			}

			if (messageUri != null) {
				// The new row's id is taken from the returned URI and stored on the message.
				Long messageId = Long.valueOf(ContentUris
						.parseId(messageUri));
				message.setMessageId(String.valueOf(messageId));
				// When no thread was set, the provider chose one, so the inserted row is read back
				// to copy its thread_id onto the message.
				if (message.getThread() == null) {
					Cursor cursor = context.getContentResolver().query(
							messageUri, null, null,null, null);
					int size = cursor == null ? 0 : cursor.getCount();
					if (size > 0) {
						cursor.moveToFirst();
						String id = cursor.getString(cursor
								.getColumnIndex("thread_id"));
						KxLog.logDebug(LOG_TAG, "get msg thread id: "
								+ id);
						message.setThread(id);
					} else {
						KxLog.logDebug(LOG_TAG, "thread ID not found");
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			break;
		case 3:
			break;
		}

		return messageUri;
	}

	/**
	 * Deletes one row by id under the SMS or MMS base URI. An unknown version or a null id returns
	 * 0 without a query.
	 */
	public static int deleteMessage(Context context, ChatMessage message) {
		String uriString = null;
		switch (message.getVersion()) {
		case 1:
			uriString = "content://sms";
			break;
		case 3:
			uriString = "content://mms";
			break;
		default:
			KxLog.logVerbose(LOG_TAG, "deleteMessages: unkown msg type "
					+ message.getVersion());
			break;
		}

		int count = 0;
		if (uriString != null && message.getMessageId() != null) {
			uriString += "/" + message.getMessageId();
			Uri uri = Uri.parse(uriString);
			count = context.getContentResolver().delete(uri, null, null);
		}
		return count;
	}

	/**
	 * Adds one "recipient" query parameter per entry and returns the first row's id. It returns -1
	 * when the cursor is null or empty.
	 */
	public static long getOrCreateThreadId(Context context,
			List recipients) {
		Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();

		for (String recipient : (List<String>) recipients) {
			uriBuilder.appendQueryParameter("recipient", recipient);
		}

		Uri uri = uriBuilder.build();
		Cursor cursor = context.getContentResolver().query(uri,
				ID_PROJECTION, null, null, null);
		if (cursor != null) {
			try {
				// The finally block closes the cursor even when the id is returned from inside the
				// try.
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				} else {
					KxLog.logDebug(LOG_TAG,
							"getOrCreateThreadId returned no rows!");
				}
			} finally {
				cursor.close();
			}
		}

		KxLog.logDebug(LOG_TAG, "getOrCreateThreadId failed with uri " + uri.toString());
		return -1;
	}

	/**
	 * SMS is updated only in the inbox, MMS across all rows, and both are limited to this thread's
	 * unread rows.
	 */
	public static void setConversationReadStatus(Context context,
			SysConversation conversation) {
		ContentResolver resolver = context.getContentResolver();
		String selection = "thread_id =? AND read =? ";
		String[] selectionArgs = new String[] { String.valueOf(conversation.getId()), "0" };

		ContentValues values = new ContentValues();
		values.put("read", "1");

		// do the update on sms db and mms db separately
		KxLog.logDebug(LOG_TAG, "set read for conv " + conversation.getId());
		int smsCount = resolver.update(Uri.parse("content://sms/inbox"), values, selection, selectionArgs);
		KxLog.logDebug(LOG_TAG, "setMessageReadStatus update count: "
				+ smsCount);

		KxLog.logDebug(LOG_TAG, "mms set read for conv " + conversation.getId());
		int mmsCount = resolver.update(Uri.parse("content://mms"), values, selection, selectionArgs);
		KxLog.logDebug(LOG_TAG, "mms setMessageReadStatus update count: "
				+ (smsCount + mmsCount));

		// nothing was updated by thread id: for a single-number conversation
		// fall back to matching unread inbox messages by address
		if (smsCount + mmsCount == 0 && conversation.getNumbers().size() == 1) {
			String address = (String) conversation.getNumbers().get(0);
			KxLog.logDebug(LOG_TAG, "nothing changed, try to set by num "
					+ address);
			String selection2 = "address =? AND read =? ";
			String[] selectionArgs2 = new String[] { address, "0" };
			smsCount = resolver.update(Uri.parse("content://sms/inbox"), values, selection2, selectionArgs2);
		}
	}

	/**
	 * Only rows still unread match, so the count is 0 for an already-read message or an unknown
	 * version.
	 */
	public static int markMessageRead(Context context, ChatMessage message) {
		Uri baseUri = null;
		switch (message.getVersion()) {
		case 1:
			baseUri = Uri.parse("content://sms");
			break;
		case 3:
			baseUri = Uri.parse("content://mms");
			break;
		default:
			break;
		}

		int count = 0;
		if (baseUri != null) {
			String selection = "_id =? AND read =? ";
			String[] selectionArgs = new String[] { message.getMessageId(), "0" };

			ContentValues values = new ContentValues();
			values.put("read", "1");
			count = context.getContentResolver().update(baseUri, values, selection, selectionArgs);
		}
		return count;
	}

	/**
	 * A null conversation is ignored. On success the id parsed from the returned URI is narrowed
	 * to int and set on the conversation.
	 */
	public static void insertConversation(Context context,
			SysConversation conversation) {
		if (conversation == null) {
			return;
		}
		ContentValues values = conversationToContentValues(conversation);
		Uri uri = context.getContentResolver().insert(
				Uri.parse("content://sms/conversations"), values);
		if (uri != null) {
			int id = (int) ContentUris.parseId(uri);
			conversation.setId(id);
			KxLog.logDebug(LOG_TAG, "insertConversation thread ID ="
					+ id);
		}
	}
	
	/**
	 * Writes the message's type and status to its SMS row, in whichever box the row is.
	 */
	public static int updateMessageStatus(Context context, ChatMessage message) {
		String[] whereArgs = new String[] { message.getMessageId() };
		KxLog.logVerbose(LOG_TAG, "thread id is" + message.getMessageId());

		ContentValues values = new ContentValues();
		values.put("type", message.getType());
		values.put("status", message.getStatus());

		return context.getContentResolver().update(
				Uri.parse("content://sms"), values, "_id =?", whereArgs);
	}
}
