/*
 * Keeps a shared list of HttpResponseListener objects and starts HTTP requests that report to it.
 * getInstance returns one process-wide engine, callers register listeners on it, and startRequest
 * packs the URL, headers, body and method into a fresh engine that an HttpRequestTask runs in the
 * background. Each request engine shares this one listener list, so every registered listener
 * hears every request's progress, errors and results. Access to the list is synchronized on the
 * list object itself.
 */
package com.baidu.kx.http;

import android.os.Environment;

import com.baidu.sim.util.KxLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpEngine {
	public static final String TAG = "HttpEngine";
	public static final boolean DEBUG = false;
	/**
	 * Request engines built by startRequest share this same list object, so a listener added later
	 * also hears requests that are already running.
	 */
	List listeners = new LinkedList();
	public static final int CONNECT_TIMEOUT = 3 * 1000;
	public static final int READ_TIMEOUT = 8 * 1000;
	byte[] mPostData = null;
	Map mHeaders = null;
	String mUrl;
	public static final int BUFFER_SIZE = 64;
	public static final int CHUNK_SIZE = 64;
	String mMethod = "POST";
	public static HttpEngine INSTANCE = null;

	private HttpEngine() {
	}

	public static HttpEngine getInstance() {
		if (INSTANCE == null) {
			synchronized (HttpEngine.class) {
				INSTANCE = new HttpEngine();
			}
		}
		return INSTANCE;
	}

	/**
	 * Called from the request task's worker thread, so onError runs off the UI thread, and every
	 * registered listener gets the same code.
	 */
	void notifyError(int errorCode) {
		if (listeners != null) {
			synchronized (listeners) {
				for (Iterator i$ = listeners.iterator(); i$.hasNext();) {
					HttpResponseListener listener = (HttpResponseListener) i$
							.next();
					listener.onError(errorCode);
				}

			}
		}
	}

	public void addResponseListener(HttpResponseListener responseListener) {
		if (responseListener == null)
			KxLog.logVerbose(TAG, "responseListener is null");
		else
			synchronized (listeners) {
				// A listener that is already in the list is not added again, so it is notified
				// once per event.
				if (!listeners.contains(responseListener))
					listeners.add(responseListener);
			}
	}

	/**
	 * Each background task reads its own copy of the request state, sharing this engine's
	 * listeners, so a second call cannot overwrite a request that has not run yet.
	 */
	public void startRequest(String url, Map headers, byte[] postData,
			String method) {
		HttpEngine request = new HttpEngine();
		request.listeners = listeners;
		request.mUrl = url;
		request.mHeaders = headers;
		request.mPostData = postData;
		request.mMethod = method;
		(new HttpRequestTask(request)).execute(new String[0]);
	}

	/**
	 * Writes data to a file named httpdata_ plus the number in the external storage root,
	 * replacing any earlier contents. For example, fileName 3 gives httpdata_3. Failures are only
	 * logged, not thrown.
	 */
	public void saveDataToFile(byte[] data, int fileName) {
		File file = new File(
				Environment.getExternalStorageDirectory(), (new StringBuilder())
						.append("httpdata_").append(fileName).toString());
		FileOutputStream fos = null;
		try {
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		} catch (FileNotFoundException ex) {
			KxLog.logVerbose(TAG, ex.toString());
		} catch (IOException ex) {
			KxLog.logVerbose(TAG, ex.toString());
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ex) {
					KxLog.logVerbose(TAG, ex.toString());
				}
		}
	}

	public void removeResponseListener(HttpResponseListener responseListener) {
		if (responseListener == null)
			KxLog.logVerbose(TAG, "responseListener is null");
		else
			synchronized (listeners) {
				// indexOf compares with equals, so the first matching listener is removed. A
				// listener that is not in the list leaves it unchanged.
				int pos = listeners.indexOf(responseListener);
				if (pos != -1)
					listeners.remove(pos);
			}
	}
}
