/*
 * Restores the user's backed-up contacts from the server into the device account. start launches
 * SyncStartThread and SyncDrainThread on this manager; readAllContacts pages through the server
 * roster, and each page's JSON package enters partQueue through onPartRecovered. nextPart hands
 * queued parts out, waiting while the queue is empty, and savePart stores one part into the
 * account. running blocks a second start, stopped ends nextPart's loop, and failures are reported
 * to the SyncContactListener after ending the ContactManager batch begun in start.
 */
package com.baidu.kx.people;

import android.accounts.Account;
import android.content.Context;

import com.baidu.kx.http.KxHttpClient;
import com.baidu.kx.http.KxHttpException;
import com.baidu.kx.http.KxHttpResponse;
import com.baidu.kx.people.SyncContactListener.SyncContactType;
import com.baidu.kx.people.SyncContactPart.PartType;
import com.baidu.kx.provider.ContactSyncHelper;
import com.baidu.sim.util.ContactJson;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.GzipUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryContactManager implements RecoveryContactListener {
	private static final String TAG = "RecoveryContactManager";

	private static RecoveryContactManager instance = null;
	/**
	 * Contacts requested per page from the server; also the multiplier in the progress percentage.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * readContacts makes at most this many attempts per page, counting from 1.
	 */
	private static final int MAX_RETRY = 3;
	boolean stopped = false;
	private Context context = null;
	boolean running = false;
	SyncContactListener listener;
	int processed = 0;
	private Map groups = null;
	private SyncStartThread reader = null;
	private SyncDrainThread writer = null;
	private int totalCount = 0;
	private boolean localDeleted = false;
	private Account account = null;

	/**
	 * Fair and bounded to 100 parts; its monitor is also the wait and notify point between
	 * onPartRecovered and nextPart.
	 */
	BlockingQueue partQueue = new ArrayBlockingQueue(100, true);

	private RecoveryContactManager() {
	}

	// Accessor used by the worker threads to reach savePart.
	static void access$2500(RecoveryContactManager manager, SyncContactPart part) {
		manager.savePart(part);
	}

	public static synchronized RecoveryContactManager getInstance() {
		if (instance == null) {
			instance = new RecoveryContactManager();
		}
		return instance;
	}

	/**
	 * Ignored while a run is active. A failed network check goes through onRecoveryResult, which
	 * sets running back to false. The queue is cleared and the progress count reset before the
	 * threads start, so no part from an earlier run is saved.
	 */
	public void start(Context context, Account account, SyncContactListener listener) {
		if (!running) {
			running = true;
			stopped = false;
			localDeleted = false;
			this.listener = listener;
			this.account = account;
			if (!Util.isNetworkConnected(context)) {
				onRecoveryResult(-402);
				return;
			}
			ContactManager.getInstance().beginBatch();
			this.context = context;
			processed = 0;
			partQueue.clear();
			reader = new SyncStartThread(this);
			reader.start();
			writer = new SyncDrainThread(this);
			writer.start();
		}
	}

	/**
	 * Interrupting the reader makes readAllContacts stop with -403 before its next page; setting
	 * stopped makes nextPart return null.
	 */
	public void stop() {
		if (reader != null && !reader.isInterrupted()) {
			reader.interrupt();
		}
		if (writer != null && !writer.isInterrupted()) {
			writer.interrupt();
		}
		partQueue.clear();
		running = false;
		stopped = true;
	}

	/**
	 * Requests pages of PAGE_SIZE until a page fails or totalCount is reached, trimming the last
	 * page to what remains. With totalCount 45 the pages are (start 0, 20), (20, 20) and (40, 5),
	 * and then 40 + 5 >= 45 ends the loop. totalCount is set by readContacts from each successful
	 * reply, before the loop checks it.
	 */
	public void readAllContacts() {
		int times = 0;
		int len = PAGE_SIZE;
		int res = 0;
		do {
			if (reader != null && reader.isInterrupted()) {
				res = -403;
				break;
			}
			res = readContacts(1, times, len);
			if (res != 200 || times + len >= totalCount) {
				break;
			}
			times += PAGE_SIZE;
			if (times + PAGE_SIZE > totalCount) {
				len = totalCount - times;
			}
		} while (res == 200);
		KxLog.logVerbose(TAG, "readContacts end:" + res);
		if (res != 200) {
			onRecoveryResult(res);
		} else {
			onRecoveryEnd();
		}
	}

	/**
	 * times is the attempt number, not a page index. The request is signed with the MD5 of uid,
	 * session id, version 0, start and len joined together; a gzip-encoded reply is unpacked
	 * first, and a body that cannot be unpacked or parsed returns -402 without retrying.
	 */
	public int readContacts(int times, int start, int len) {
		String url;
		KxLog.logVerbose(TAG, "readContacts times:" + times + "," + start + "," + len);
		String uid = UtilConfig.getString("sync_userName");
		String sid = PassportManager.getInstance().getSessionId();
		String sb = uid + sid + "0" + start + len;
		Md5Util md5 = new Md5Util();
		String sig = md5.md5(sb);
		String baseUrl = DebugSettings.getInstance().getRecoveryUrl();
		if (baseUrl == null) {
			baseUrl = "https://contacts-backup.example/roster/index.php/getroster";
		}
		url = baseUrl + "?" + "ver=" + "0" + "&" + "uid=" + URLEncoder.encode(uid) + "&" + "sid="
				+ sid + "&" + "sig=" + sig + "&" + "start=" + start + "&" + "num=" + len;

		try {
			HashMap header = new HashMap();
			header.put("Accept-Encoding", "gzip");
			KxHttpResponse g = KxHttpClient.getForResponse(url, header);
			JSONObject reponse;
			Header encoder = g.getResponse().getFirstHeader("Content-Encoding");
			String content = "";
			if (encoder != null && encoder.getValue() != null
					&& encoder.getValue().equals("gzip")) {
				KxLog.logDebug(TAG, "revover pkg is gzip");
				content = GzipUtil.decompressToString(g.getBytes());
				if (content == null) {
					return -402;
				}
				reponse = null;
				try {
					reponse = new JSONObject(content);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			} else {
				KxLog.logDebug(TAG, "revover pkg isnot gzip");
				reponse = g.getJSONObject();
			}
			if (reponse == null) {
				return -402;
			}

			int code;
			try {
				code = reponse.getInt("code");
				switch (code) {
				case 200:
					int version = reponse.getInt("vid");
					totalCount = reponse.getInt("totle");
					// An empty backup returns 400 at once, with no retry, so readAllContacts
					// reports it as a failure.
					if (totalCount == 0) {
						return 400;
					}
					listener.onRecoveredCount(totalCount);
					int time = reponse.getInt("tm");
					String part = reponse.getString("pkg");
					KxLog.logVerbose(TAG, "readContacts success:" + start + "," + len);
					onPartRecovered(part, len, PartType.CONTACT);
					break;
				default:
					String message = reponse.getString("message");
					KxLog.logDebug(TAG, "readContacts message:" + message);
				}
				KxLog.logDebug(TAG, "readContacts code:" + code);
				KxLog.logDebug(TAG, "readContacts total num:" + totalCount);
			} catch (JSONException e) {
				code = -402;
				KxLog.logDebug(TAG, "readContacts JSONException:" + e);
				e.printStackTrace();
			}

			// Any non-200 code retries the same page; on the third attempt the code is returned,
			// so a page whose attempts all fail with HTTP errors ends as -402.
			if (code != 200 && times < MAX_RETRY) {
				return readContacts(times + 1, start, len);
			} else {
				return code;
			}
		} catch (KxHttpException e) {
			KxLog.logDebug(TAG, "readContacts KxHttpException:" + e);
			e.printStackTrace();
			int code = -402;
			if (code != 200 && times < MAX_RETRY) {
				return readContacts(times + 1, start, len);
			} else {
				return code;
			}
		}
	}

	/**
	 * Returns null only once stopped is set; between polls it waits on the queue's monitor until
	 * onPartRecovered or onRecoveryEnd calls notifyAll, and an interrupt just loops back to the
	 * stopped check.
	 */
	final SyncContactPart nextPart() {
		while (!stopped) {
			SyncContactPart part = (SyncContactPart) partQueue.poll();
			if (part != null) {
				return part;
			}
			try {
				synchronized (partQueue) {
					partQueue.wait();
				}
			} catch (InterruptedException e) {
				KxLog.logVerbose(TAG, "nextContactPart" + e.toString());
			}
		}
		return null;
	}

	@Override
	public void onPartRecovered(String name, int partNum, PartType type) {
		SyncContactPart item = new SyncContactPart(name, partNum, type);
		partQueue.offer(item);
		synchronized (partQueue) {
			partQueue.notifyAll();
		}
	}

	@Override
	public void onRecoveryResult(int result) {
		running = false;
		ContactManager.getInstance().endBatch();
		ContactManager.getInstance().reload();
		if (listener != null) {
			listener.onSyncFailed(SyncContactType.RECOVERY, result);
		}
	}

	/**
	 * synchronized makes saves run one at a time. A group part replaces all device groups and
	 * keeps the new group map for the contact parts that follow, so groups must arrive before the
	 * contacts that use them. The first contact part of a run with a non-zero total deletes the
	 * account's local raw contacts, only once per run.
	 */
	synchronized void savePart(SyncContactPart part) {
		JSONObject json;

		if (part != null && part.name != null) {
			json = null;
			try {
				json = new JSONObject(part.name);
			} catch (JSONException e) {
				KxLog.logVerbose(TAG, "saveContact" + e.toString());
			}
			if (json != null && json.has("type_group")) {
				JSONArray groups = json.optJSONArray("type_group");
				ContactSyncHelper.getInstance(context).deleteAllGroups();
				Map groupMap = ContactJson.parseGroups(groups);
				this.groups = ContactSyncHelper.getInstance(context).insertGroups(groupMap);
			}
			if (json != null && json.has("type_contact")) {
				if (totalCount > 0 && !localDeleted) {
					boolean res = ContactSyncHelper.getInstance(context).deleteRawContacts(account);
					KxLog.logVerbose(TAG, "recovery contact delete local contact res :" + res);
					localDeleted = true;
				}
				JSONArray contacts = json.optJSONArray("type_contact");
				ArrayList localContacts = ContactJson.parseContacts(contacts, this.groups);

				if (localContacts != null && localContacts.size() > 0) {
					ContactSyncHelper.getInstance(context).saveContacts(localContacts, account);
				}
			}
		}
		// With processed 2 and totalCount 45 the percentage is 2 * 100 * 20 / 45 = 4000 / 45 = 88.
		int percent = 0;
		if (totalCount > 0) {
			percent = processed * 100 * PAGE_SIZE / totalCount;
		}
		if (listener != null) {
			listener.onSyncProgress(SyncContactType.RECOVERY, percent);
		}
	}

	@Override
	public void onRecoveryStatus(int errorCode) {

	}

	@Override
	public void onRecoveryStart() {
		listener.onBeginSync(SyncContactType.RECOVERY);
	}

	@Override
	public void onRecoveryEnd() {
		stopped = true;
		// Wakes the writer if it is waiting for a part, so it drains the queue and finishes.
		synchronized (partQueue) {
			partQueue.notifyAll();
		}
	}
}
