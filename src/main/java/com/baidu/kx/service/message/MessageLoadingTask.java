/*
 * Loads the system SMS and MMS provider on a background thread and passes each thread and message
 * row to overridable hooks. onPreExecute reads and clears the module's observed URIs to decide
 * whether conversations, messages or both must be loaded. The background step then, while holding
 * SysMsgDBUtils.LOCK, loads canonical addresses, then conversations, then SMS, then MMS. Any pass
 * stops the rest when its row count equals a count stored on the module. Subclasses build
 * conversations, conversationsById and the result through the hooks, and onPostExecute copies them
 * to the SysMessageModule, notifies the listener and runs a queued messageFilter.
 */
package com.baidu.kx.service.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SysConversation;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Template for a load: this class runs the queries and the module bookkeeping, and subclasses turn
 * the rows into chats through the on* hooks and buildResult.
 */
abstract class MessageLoadingTask extends AsyncTask {

	private static final String LOG_TAG = "MessageLoadingTask";

	/**
	 * Called on the UI thread from onPostExecute; it receives the task's result field, which
	 * subclasses must set themselves.
	 */
	public static interface TaskCompleteListener {
		public void onTaskComplete(MessageLoadingTask task, Object result);
	}

	/**
	 * Static, so once any conversation row lacks an unread count (missing column or a value of
	 * -1), the flag stays true for every later task in the process.
	 */
	protected static boolean unreadCountUnavailable = false;

	/**
	 * Filled by subclasses; onPostExecute copies this list, conversationsById and addressCache to
	 * the module only when needsConversations is still true.
	 */
	protected List conversations;
	/**
	 * Maps canonical-address _id to address; it is rebuilt on every load and grown lazily by
	 * getCanonicalAddress.
	 */
	protected HashMap addressCache;
	/**
	 * Keyed by Long, because getConversationById looks it up with Long.parseLong(id).
	 */
	protected Map conversationsById;

	/**
	 * Both flags are set in onPreExecute and are cleared in the background when a stored count
	 * matches, which skips the later stages.
	 */
	protected boolean needsConversations;
	protected boolean needsMessages;
	/**
	 * Becomes true only after both the SMS pass and the MMS pass have read all their rows.
	 */
	protected boolean loadingComplete = false;

	protected Object result = null;

	protected TaskCompleteListener completeListener;
	protected SysMessageModule messageModule;

	public MessageLoadingTask(SysMessageModule messageModule) {
		this.messageModule = messageModule;
	}

	/**
	 * Wraps each usable row of one provider URI in a RawMessage for onMessageLoaded. It returns
	 * false only when the SMS row count equals the pending count stored on the module, and the
	 * caller then drops the whole message load.
	 */
	private boolean queryMessages(ContentResolver resolver, Uri messageUri) {
		int dateMultiplier = 1;
		int version = 1;
		int oldSmsCount = -1;// for record skipSmsCount if it is set

		// Only the exact MMS URI switches to version 3. Its dates are multiplied by 1000, and SMS
		// dates are used as stored.
		if (messageUri.equals(Uri.parse("content://mms"))) {
			dateMultiplier = 1000;
			version = 3;
		}
		// The pending count is used up: it is read and reset to -1, so it can suppress only one
		// load. Example: with pendingCount 42 and 42 SMS rows, the method returns false without
		// reading any row.
		if (version == 1) {
			oldSmsCount = messageModule.pendingCount;
			messageModule.pendingCount = -1;
		}

		long startTime = System.currentTimeMillis();
		Cursor cursor = resolver.query(messageUri, null, null, null, null);
		int cursorSize = cursor.getCount();

		if (version == 1) {
			// The SMS row count is stored in deletedCount under the module's monitor, and it is
			// stored even when the load is then skipped.
			synchronized (messageModule) {
				messageModule.deletedCount = cursorSize;
				if (cursorSize == oldSmsCount) {
					KxLog.logVerbose(LOG_TAG, "match mSkipSmsCount "
							+ cursorSize);
					cursor.close();
					return false;
				}
			}
		}

		KxLog.logVerbose(LOG_TAG,
				"get message count: " + cursorSize + ", cost="
						+ (System.currentTimeMillis() - startTime));

		// let subclass read all data in cursor to cache, so we can safely close
		// all cursor after this function
		onMessageCursor(cursor);

		if (cursor.getCount() > 0) {
			int columnIdColumnIndex = -1;
			int dateColumnIndex = -1;
			int readColumnIndex = -1;
			int threadColumnIndex = -1;
			int dataIdColumnIndex = -1;

			int typeColumnIndex = -1;
			int bodyColumnIndex = -1;
			int addressColumnIndex = -1;
			int statusColumnIndex = -1;

			int mmsTypeIndex = -1;
			int mmsSizeIndex = -1;

			columnIdColumnIndex = cursor.getColumnIndex("_id");
			dateColumnIndex = cursor.getColumnIndex("date");
			readColumnIndex = cursor.getColumnIndex("read");
			threadColumnIndex = cursor
					.getColumnIndex("thread_id");
			// SMS rows carry type, body, address and status. For MMS, msg_box stands in for type
			// and the subject "sub" for body, and the address and status indexes stay -1, so those
			// rows get a null address and status -1.
			if (version == 1) {
				typeColumnIndex = cursor.getColumnIndex("type");
				bodyColumnIndex = cursor.getColumnIndex("body");
				addressColumnIndex = cursor.getColumnIndex("address");
				statusColumnIndex = cursor.getColumnIndex("status");
				// On dual-SIM phones the column name comes from DeviceUtil; if that column is
				// absent, dataId stays at the default -2.
				if (DeviceUtil.creator().isDoubleCardPhone()) {
					dataIdColumnIndex = cursor.getColumnIndex(DeviceUtil
							.creator().getSimcardData(1));
				}
			} else {
				typeColumnIndex = cursor.getColumnIndex("msg_box");
				bodyColumnIndex = cursor.getColumnIndex("sub");
				mmsTypeIndex = cursor.getColumnIndex("m_type");
				mmsSizeIndex = cursor.getColumnIndex("m_size");
				if (DeviceUtil.creator().isDoubleCardPhone()) {
					dataIdColumnIndex = cursor.getColumnIndex(DeviceUtil
							.creator().getSimcardData(1));
				}
			}

			while (cursor.moveToNext()) {
				String messageId = cursor.getString(columnIdColumnIndex);
				long messageDate = cursor.getLong(dateColumnIndex)
						* dateMultiplier;
				int readState = cursor.getInt(readColumnIndex);

				String threadId = cursor.getString(threadColumnIndex);
				int type = cursor.getInt(typeColumnIndex);

				String messageBody = cursor.getString(bodyColumnIndex);
				KxLog.logVerbose(LOG_TAG, "body=" + messageBody);

				String address = addressColumnIndex == -1 ? null : cursor
						.getString(addressColumnIndex);

				int messageStatus = statusColumnIndex == -1 ? -1 : cursor
						.getInt(statusColumnIndex);

				int mmsType = mmsTypeIndex == -1 ? 0 : cursor.getInt(mmsTypeIndex);
				// m_size is read as text and integer-divided by 1024, so "5000" gives 4, and a
				// missing column or null value gives 0.
				int mmsSize = 0;
				String tmp = mmsSizeIndex == -1 ? null : cursor.getString(mmsSizeIndex);

				// kByte
				mmsSize = tmp == null ? 0 : (Integer.parseInt(tmp)) / 1024;

				int dataId = -2;

				if (DeviceUtil.creator().isDoubleCardPhone()
						&& dataIdColumnIndex != -1) {
					dataId = cursor.getInt(dataIdColumnIndex);
					KxLog.logVerbose(LOG_TAG, "whichCard=" + dataId);
				}

				// Rows with no thread id are skipped, and so are rows whose m_type is 134. SMS
				// rows have mmsType 0, so for them only the thread check applies.
				if (threadId != null
						&& threadId.length() != 0 && mmsType != 134) {
					// MMS subjects come back as ISO-8859-1, decode them again as UTF-8
					if (messageBody != null
							&& version == 3) {
						try {
							messageBody = EncodingUtils.getString(
									messageBody.getBytes("ISO_8859_1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					RawMessage message = new RawMessage(version, messageId,
							address, messageDate, messageBody, messageStatus,
							type, readState, threadId, mmsType, mmsSize, dataId);
					onMessageLoaded(message);
				}
			}
		}

		cursor.close();
		return true;
	}

	/**
	 * Runs on the worker thread. The uriArray argument is not read, because the URIs are fixed
	 * here. All provider reads happen under SysMsgDBUtils.LOCK.
	 */
	protected Object loadInBackground(Uri... uriArray) {
		messageModule.hasLoaded = false;
		messageModule.isLoading = true;
		onBeforeLoad();

		synchronized (SysMsgDBUtils.LOCK) {
			ContentResolver resolver = messageModule.context
					.getContentResolver();

			// Loaded first so that getCanonicalAddress, reached through addRecipient from the
			// conversation hooks, always has a map.
			addressCache = loadCanonicalAddresses(resolver);

			if (needsConversations) {
				if (loadConversations(resolver)) {
					onConversationsUpdated();
				} else {
					// If the conversation query returned null or the count matched, messages are
					// not reread either, and onPostExecute publishes nothing.
					needsConversations = false;
					needsMessages = false;
				}
			}

			if (needsMessages) {
				List<Uri> queryTargets = new ArrayList<Uri>();
				queryTargets.add(Uri.parse("content://sms"));
				queryTargets.add(Uri.parse("content://mms"));
				// SMS is queried before MMS, and a false result from the SMS pass breaks out
				// before MMS is queried.
				for (Iterator iter = queryTargets.iterator(); iter.hasNext();) {
					Uri target = (Uri) iter.next();
					if (!queryMessages(resolver, target)) {
						needsMessages = false;
						break;
					}
				}

				if (needsMessages) {
					onLoadFinished();
					loadingComplete = true;
				}
			}
		}

		// Built outside the lock; isLoading is cleared only after the result exists.
		Object result = buildResult();
		messageModule.isLoading = false;
		return result;
	}
	
	/**
	 * Looks in the cache first, then runs a single-row query by _id and caches a found address. It
	 * returns null when the id is unknown, and the log line runs on every cache miss.
	 */
	protected String getCanonicalAddress(String id) {
		String result = (String) addressCache.get(id);

		if (result == null) {
			String selection = "_id = ? ";
			String[] selectionArgs = { id };

			Cursor cursor = messageModule.context.getContentResolver().query(
					Uri.parse("content://mms-sms/canonical-addresses"), null,
					selection, selectionArgs, null);

			if (cursor != null && cursor.getCount() > 0) {
				int columnIndex = cursor.getColumnIndex("address");
				if (columnIndex > 0) {
					cursor.moveToFirst();
					result = cursor.getString(columnIndex);
					addressCache.put(id, result);
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			KxLog.logVerbose(LOG_TAG,
					"recipient_id not found, try to get from db - result: "
							+ result);
		}

		return result;
	}

	/**
	 * Maps every canonical-address row's _id to its address, with an initial capacity of 1.5 times
	 * the row count (20 rows give 30). A null cursor yields an empty map, so addressCache is never
	 * null after a load.
	 */
	protected HashMap loadCanonicalAddresses(ContentResolver resolver) {
		Cursor cursor = resolver.query(
				Uri.parse("content://mms-sms/canonical-addresses"), null, null,
				null, null);
		if (cursor == null) {
			return new HashMap();
		}

		int cursorSize = cursor.getCount();
		HashMap addressMap = new HashMap((int) (cursorSize * 1.5));

		if (cursorSize > 0) {
			int idIndex = cursor.getColumnIndex("_id");
			int addressIndex = cursor.getColumnIndex("address");

			while (cursor.moveToNext()) {
				addressMap.put(cursor.getString(idIndex),
						cursor.getString(addressIndex));
			}
		}

		cursor.close();

		return addressMap;
	}

	protected void onBeforeLoad() {

	}

	protected void onMessageCursor(Cursor cursor) {
		// subclass read cursor data in this override method, then the cursor
		// can be closed
	}

	protected void onConversationCursor(Cursor cursor) {
		// subclass read cursor data in this override method, then the cursor
		// can be closed
	}

	/**
	 * Like pendingCount, the skip count is read and reset to -1. The method returns false on a
	 * null cursor or when the thread count matches, and otherwise records conversationCount and
	 * emits one RawConversation per row.
	 */
	protected boolean loadConversations(ContentResolver resolver) {
		long startTime = System.currentTimeMillis();
		int oskipConversationCount = messageModule.skipConversationCount;
		messageModule.skipConversationCount = -1;
		Cursor cursor = resolver.query(Uri.parse("content://mms-sms/conversations?simple=true"), null, null, null, null);

		if (cursor == null) {
			return false;
		}
		// let subclass read all data in cursor to cache, so we can safely close
		// all cursor after this function
		onConversationCursor(cursor);

		int cursorSize = cursor.getCount();
		KxLog.logVerbose(
				LOG_TAG,
				"get thread count: " + cursor.getCount() + ", cost: "
						+ (System.currentTimeMillis() - startTime));
		messageModule.conversationCount = cursorSize;
		if (cursorSize == oskipConversationCount) {
			KxLog.logVerbose(LOG_TAG, "SkipConversationCount match "
					+ cursorSize + ", skip conv reading...");
			cursor.close();
			return false;
		}

		if (cursorSize > 0) {
			int addressIndex = -1;
			int nameIndex = -1;

			// Columns are matched by substring, and a later match overwrites an earlier one.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String columnName = cursor.getColumnName(i);

				if (columnName.contains("recipient_address"))
					addressIndex = i;
				else if (columnName.contains("name"))
					nameIndex = i;
			}

			int recipientIdIndex = cursor
					.getColumnIndex("recipient_ids");
			int dateIndex = cursor.getColumnIndex("date");

			int idIndex = cursor.getColumnIndex("_id");
			int messageCountIndex = cursor
					.getColumnIndex("message_count");
			int snippetIndex = cursor.getColumnIndex("snippet");
			int snipCsIndex = cursor
					.getColumnIndex("snippet_cs");

			// may be -1 on some devices
			int unreadCountIdx = cursor
					.getColumnIndex("unread_count");

			while (cursor.moveToNext()) {
				String threadNumber = null;
				if (addressIndex >= 0)
					threadNumber = cursor.getString(addressIndex);
				String recipientIds = null;
				// Recipient ids are read only when there is no address text, so fillRecipientsFrom
				// gets one of the two.
				if (threadNumber == null)
					recipientIds = cursor.getString(recipientIdIndex);
				long date = cursor.getLong(dateIndex);
				int messageCount = cursor.getInt(messageCountIndex);
				int id = cursor.getInt(idIndex);
				int unreadCount = -1;
				// A missing column or a value of -1 leaves unreadCount at -1 and sets the static
				// flag.
				if (unreadCountIdx >= 0) {
					unreadCount = cursor.getInt(unreadCountIdx);
					if (unreadCount == -1) {
						unreadCountUnavailable = true;
					}
				} else {
					unreadCountUnavailable = true;
				}

				String snippet = cursor.getString(snippetIndex);
				long snipCs = cursor.getLong(snipCsIndex);

				RawConversation raw = new RawConversation(id, date, snippet,
						messageCount, unreadCount, 0, threadNumber,
						recipientIds, snipCs);
				onConversationLoaded(raw);
			}
		}

		cursor.close();

		return true;
	}

	/**
	 * Address text wins over recipient ids. For example, "123; 456;" yields "123" and "456", and
	 * blank parts are dropped. Otherwise the ids are resolved through the canonical addresses, and
	 * a row with neither value is only logged.
	 */
	protected void fillRecipientsFrom(SysConversation peer, RawConversation raw) {
		if (raw.phoneNumber != null) {
			if (raw.phoneNumber.contains(";")) {
				String[] phones = raw.phoneNumber.split(";");
				for (String phone : phones) {
					phone = phone.trim();
					if (phone != null && phone.length() > 0) {
						peer.getNumbers().add(phone);
					}
				}
			} else {
				peer.getNumbers().add(raw.phoneNumber);
			}

		} else if (raw.recipientId != null) {
			addRecipient(peer, raw.recipientId);
		} else {
			KxLog.logVerbose(LOG_TAG, "invalid data " + raw);
		}
	}

	/**
	 * Ids are separated by spaces, so "3 7" looks up "3" and "7". An id that has no canonical
	 * address adds nothing.
	 */
	protected void addRecipient(SysConversation peer, String addr) {
		List recipients;
		if (addr.contains(" ")) {
			String[] raw = addr.trim().split(" ");
			recipients = peer.getNumbers();
			for (String r : raw) {
				String s = getCanonicalAddress(r);
				if (s != null)
					recipients.add(s);
			}
		} else {
			String s = getCanonicalAddress(addr);
			if (s != null)
				peer.getNumbers().add(s);
		}
	}

	/**
	 * Returns null when the id is not numeric or unknown, or when the conversation has no numbers.
	 */
	protected String getFirstRecipient(String conversationId) {
		Chat2 c = getConversationById(conversationId);
		if (c != null) {
			List recipients = c.getNumbers();
			if (recipients != null && recipients.size() > 0) {
				return (String) recipients.get(0);
			}
		}
		return null;
	}

	/**
	 * Only conversations with exactly one number are considered. The first pass needs exact
	 * equality, and the second accepts a stored number that contains
	 * Util.normalizeNumber(address).
	 */
	protected Chat2 findConversationByAddress(String address) {
		if (address == null) {
			return null;
		}

		for (Iterator iter = conversations.iterator(); iter.hasNext();) {
			Chat2 ca = (Chat2) iter.next();
			List recipients = ca.getNumbers();
			if (recipients.size() == 1
					&& ((String) recipients.get(0)).equals(address)) {
				return ca;
			}
		}

		// if an exact match is not found, try again by ignoring format
		String raw = Util.normalizeNumber(address);
		for (Iterator iter = conversations.iterator(); iter.hasNext();) {
			Chat2 ca = (Chat2) iter.next();
			List recipients = ca.getNumbers();
			if (recipients.size() == 1
					&& ((String) recipients.get(0)).contains(raw)) {
				return ca;
			}
		}

		return null;
	}

	/**
	 * A non-numeric id prints a stack trace and yields null, the same as an unknown id.
	 */
	protected Chat2 getConversationById(String id) {
		Chat2 result = null;
		try {
			result = (Chat2) conversationsById.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onConversationsUpdated() {

	}

	protected void onConversationLoaded(RawConversation raw) {

	}

	protected void onMessageLoaded(RawMessage raw) {
		// subclass analysys message data
	}

	protected void onLoadFinished() {

	}

	protected Object buildResult() {
		return null;
	}

	public void setTaskCompleteListener(TaskCompleteListener listener) {
		completeListener = listener;
	}

	/**
	 * Logs the module's published list, not this task's, while holding that list's monitor.
	 */
	protected void dumpConversations() {
		KxLog.logVerbose(LOG_TAG, "all conversation:");
		synchronized (messageModule.conversations) {
			for (Iterator iter = messageModule.conversations.iterator(); iter
					.hasNext();) {
				Chat2 conv = (Chat2) iter.next();
				KxLog.logVerbose(LOG_TAG, "  " + conv.toString());
				for (Iterator mi = conv.getMessages().iterator(); mi.hasNext();) {
					ChatMessage msg = (ChatMessage) mi.next();
					KxLog.logVerbose(LOG_TAG, "    " + msg);
				}
			}
		}
	}

	/**
	 * With charset code 106, the text's ISO-8859-1 bytes are reread as UTF-8. Any other code
	 * returns the text unchanged, null returns null, and an encoding failure falls back to the
	 * input.
	 */
	protected String decodeText(String text, long charset) {
		String result = null;
		if (text != null) {
			if (charset == 106) {
				try {
					result = EncodingUtils.getString(
							text.getBytes("ISO_8859_1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					result = text;
				}
			} else {
				result = text;
			}
		}
		return result;
	}

	/**
	 * Runs on the UI thread before the background step. The MMS URI needs messages only, the
	 * conversations URI needs both, and any other URI needs messages. Clearing the set consumes
	 * each change once, so with no observed URIs nothing is queried but the listener is still
	 * called.
	 */
	@Override
	protected void onPreExecute() {
		messageModule.hasLoaded = true;
		messageModule.initialized = false;
		needsMessages = false;
		needsConversations = false;

		synchronized (messageModule.observedUris) {
			for (Iterator iter = messageModule.observedUris.iterator(); iter
					.hasNext();) {
				Uri uri = (Uri) iter.next();
				if (uri.equals(Uri.parse("content://mms"))) {
					needsMessages = true;
				} else if (uri.equals(Uri
						.parse("content://mms-sms/conversations?simple=true"))) {
					needsConversations = true;
					needsMessages = true;
				} else {
					needsMessages = true;
				}
			}
			messageModule.observedUris.clear();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Publishes only if the conversation stage was neither skipped nor failed.
		if (needsConversations) {
			messageModule.conversationsById = conversationsById;
			messageModule.conversations = conversations;
			messageModule.addressMap = addressCache;
		}

		if (completeListener != null) {
			completeListener.onTaskComplete(this, this.result);
		}

		// The queued filter task runs once and is then dropped from the module.
		if (messageModule.messageFilter != null) {
			messageModule.messageFilter.execute(new Uri[0]);
			messageModule.messageFilter = null;
		}
	}

	/**
	 * The cast needs callers to pass a Uri array, as onPostExecute does when it runs
	 * messageFilter.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground((Uri[]) params);
	}
}
