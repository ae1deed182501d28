/*
 * Runs the contact upload on one worker thread. startBackup resets the state and starts backupAll,
 * which reports the start, reads the group names and has ContactSyncHelper deliver the contacts
 * part by part to onBackupFilesReady. Each part is posted with retries and its code recorded
 * through onBackupStatus; progress advances only for parts the server accepted. When the reader
 * returns, a failing code ends the run through onBackupResult, otherwise onBackupEnd does; both
 * clear running so the next start is allowed. The fields are shared between the caller's thread
 * and the worker, and only cancelled is volatile.
 */
package com.baidu.kx.people;

import android.content.Context;

import com.baidu.kx.http.KxHttpClient;
import com.baidu.kx.http.KxHttpException;
import com.baidu.kx.http.KxHttpResponse;
import com.baidu.kx.people.SyncContactListener.SyncContactType;
import com.baidu.kx.provider.ContactSyncHelper;
import com.baidu.sim.util.ContactJson;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.GzipUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the phone's contacts to the backup server, the counterpart of RecoveryContactManager.
 * The contacts are read in parts of PAGE_SIZE; each part goes up as one gzipped JSON package
 * ({"type_contact": [...]}, the first part also with "type_group") under the same uid, sid and
 * signature as the recovery download, with start and num giving its place in the backup.
 */
public class BackupContactManager implements BackupContactListener {
	private static final String TAG = "BackupContactManager";

	private static BackupContactManager instance = null;
	/**
	 * PAGE_SIZE is the number of contacts per uploaded part, MAX_RETRY counts attempts including
	 * the first, and TIMEOUT is in milliseconds.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int MAX_RETRY = 3;
	private static final int TIMEOUT = 60 * 1000;

	private Context context = null;
	private SyncContactListener listener;
	private boolean running = false;
	private volatile boolean cancelled = false;
	private int totalCount = 0;
	private int uploaded = 0;
	/**
	 * Stays 200 while every part so far has succeeded; any other value is the failing code and
	 * stops further uploads.
	 */
	private int result = 200;
	/**
	 * Group names read at the start of a run, sent with the first part only.
	 */
	private Map groups = null;
	private Thread worker = null;

	private BackupContactManager() {
	}

	public static synchronized BackupContactManager getInstance() {
		if (instance == null) {
			instance = new BackupContactManager();
		}
		return instance;
	}

	/**
	 * Starts the upload of all contacts; count is the number of contacts on the phone, used for
	 * the progress.
	 */
	public void startBackup(Context context, int count, SyncContactListener listener) {
		// A second start while one is running is ignored, and its listener is never called.
		if (running) {
			return;
		}
		running = true;
		cancelled = false;
		this.context = context;
		this.listener = listener;
		totalCount = count;
		uploaded = 0;
		result = 200;
		// Without a network the run ends at once with -402 through onBackupResult, which also
		// clears running; no thread is started.
		if (!Util.isNetworkConnected(context)) {
			onBackupResult(-402);
			return;
		}
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				backupAll();
			}
		});
		worker.start();
	}

	/**
	 * Stops after the part being sent; the listener then gets onSyncFinished.
	 */
	public void cancelBackup() {
		// The flag makes onBackupFilesReady skip the remaining parts and stops retries; backupAll
		// then reports onBackupEnd, not a failure.
		cancelled = true;
		if (worker != null && !worker.isInterrupted()) {
			worker.interrupt();
		}
	}

	/**
	 * The number of contacts stored on the server for the signed-in user, or -1 if it cannot be
	 * read.
	 */
	public int getNetContactCount() {
		String uid = UtilConfig.getString("sync_userName");
		String sid = PassportManager.getInstance().getSessionId();
		// The signature is the MD5 of uid, session id and the version "0"; uploadPart adds start
		// and num to the same string.
		String sig = new Md5Util().md5(uid + sid + "0");
		String url = getCountUrl() + "?" + "ver=" + "0" + "&" + "uid=" + URLEncoder.encode(uid)
				+ "&" + "sid=" + sid + "&" + "sig=" + sig;
		try {
			KxHttpResponse response = KxHttpClient.getForResponse(url, null);
			JSONObject json = response.getJSONObject();
			if (json != null && json.optInt("code", -1) == 200) {
				// The server's count field is "totle"; a reply without it also gives -1.
				return json.optInt("totle", -1);
			}
		} catch (KxHttpException e) {
			KxLog.logDebug(TAG, "getNetContactCount KxHttpException:" + e);
		}
		return -1;
	}

	private String getUploadUrl() {
		// A debug setting can replace the upload address; null falls back to the built-in one.
		String url = DebugSettings.getInstance().getBackupUrl();
		if (url == null) {
			url = "https://contacts-backup.example/roster/index.php/saveroster";
		}
		return url;
	}

	private String getCountUrl() {
		String url = DebugSettings.getInstance().getRecoveryUrl();
		if (url == null) {
			url = "https://contacts-backup.example/roster/index.php/getroster";
		}
		// Keeps the recovery address up to its last '/' and appends getrostercount, so the count
		// call sits beside the download call; e.g. an address ending ".../index.php/getroster"
		// becomes ".../index.php/getrostercount".
		return url.substring(0, url.lastIndexOf('/') + 1) + "getrostercount";
	}

	final void backupAll() {
		onBackupStart();
		ContactSyncHelper helper = ContactSyncHelper.getInstance(context);
		// Read before any part so that onBackupFilesReady can add the groups to the first one.
		groups = helper.getGroupNames();
		// Each part read calls onBackupFilesReady on this thread.
		helper.loadContactDetails(this, PAGE_SIZE);
		// A cancelled run counts as finished even if a part failed before the cancel.
		if (cancelled || result == 200) {
			onBackupEnd();
		} else {
			onBackupResult(result);
		}
	}

	/**
	 * Sends one part; returns the server's code, or -402 when it could not be reached.
	 */
	private int uploadPart(String pkg, int start, int num, int times) {
		String uid = UtilConfig.getString("sync_userName");
		String sid = PassportManager.getInstance().getSessionId();
		// start and num are part of the signature, so each part is signed separately.
		String sig = new Md5Util().md5(uid + sid + "0" + start + num);
		String url = getUploadUrl() + "?" + "ver=" + "0" + "&" + "uid=" + URLEncoder.encode(uid)
				+ "&" + "sid=" + sid + "&" + "sig=" + sig + "&" + "start=" + start + "&" + "num="
				+ num + "&" + "total=" + totalCount;
		int code;
		try {
			HashMap header = new HashMap();
			header.put("Content-Encoding", "gzip");
			header.put("Content-Type", "application/json");
			// The JSON text is gzipped, and the headers declare gzip-encoded JSON.
			String response = KxHttpClient.postBytes(url, GzipUtil.compressString(pkg), header,
					TIMEOUT);
			code = new JSONObject(response).getInt("code");
		} catch (KxHttpException e) {
			KxLog.logDebug(TAG, "uploadPart KxHttpException:" + e);
			// A transport failure and an unreadable reply both become -402, which callers treat
			// like any other failing code.
			code = -402;
		} catch (JSONException e) {
			KxLog.logDebug(TAG, "uploadPart JSONException:" + e);
			code = -402;
		}
		KxLog.logVerbose(TAG, "uploadPart " + start + "," + num + " code:" + code);
		// Retries by recursion until the third attempt (times runs 1, 2, 3), stopping early on
		// success or cancel; the last attempt's code is returned.
		if (code != 200 && times < MAX_RETRY && !cancelled) {
			return uploadPart(pkg, start, num, times + 1);
		}
		return code;
	}

	@Override
	public void onBackupStart() {
		if (listener != null) {
			listener.onBeginSync(SyncContactType.BACKUP);
		}
	}

	@Override
	public void onBackupFilesReady(HashMap contacts, int fileSize) {
		// Once a part has failed or the run is cancelled, later parts are still read but not sent.
		if (cancelled || result != 200 || contacts == null || contacts.size() == 0) {
			return;
		}
		JSONObject pkg = ContactJson.contactsToJson(contacts);
		// uploaded is 0 only for the first part, so the groups go up once; if the first part
		// fails, the run stops and no later part carries them.
		if (uploaded == 0 && groups != null) {
			try {
				pkg.put("type_group", ContactJson.groupsToJson(groups).optJSONArray("type_group"));
			} catch (JSONException e) {
				KxLog.logVerbose(TAG, e.toString());
			}
		}
		// start is the number of contacts already accepted, so the parts follow one another; e.g.
		// with full parts of 20, the third goes up with start 40 and num 20.
		int code = uploadPart(pkg.toString(), uploaded, contacts.size(), 1);
		onBackupStatus(code);
		if (code == 200) {
			onContactsRead(contacts);
		}
	}

	@Override
	public void onContactsRead(Map contacts) {
		uploaded += contacts.size();
		// With no count given, progress shows 100, and the min caps it at 100 when more contacts
		// went up than the count said; e.g. 40 of 50 gives 80.
		int percent = 100;
		if (totalCount > 0) {
			percent = Math.min(100, uploaded * 100 / totalCount);
		}
		if (listener != null) {
			listener.onSyncProgress(SyncContactType.BACKUP, percent);
		}
	}

	@Override
	public void onBackupStatus(int rc) {
		// A later 200 never clears an earlier failure.
		if (rc != 200) {
			result = rc;
		}
	}

	@Override
	public void onBackupResult(int rc) {
		running = false;
		if (listener != null) {
			listener.onSyncFailed(SyncContactType.BACKUP, rc);
		}
	}

	@Override
	public void onBackupEnd() {
		running = false;
		if (listener != null) {
			listener.onSyncFinished(SyncContactType.BACKUP);
		}
	}
}
