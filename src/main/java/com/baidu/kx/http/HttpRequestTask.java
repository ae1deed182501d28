/*
 * Runs one HTTP request on an AsyncTask worker thread, using the URL, method, headers and body
 * stored in the engine it was built with. doInBackground reaches sendRequest, which opens an
 * HttpURLConnection, uploads the body in 64-byte chunks, reads a 200 response through readResponse
 * and reports either success or an error code to the engine's listeners. Progress goes through
 * publishProgress to onProgressUpdate, so onProgress runs on the UI thread while onError and
 * onSuccess run on the worker thread.
 */
package com.baidu.kx.http;

import android.os.AsyncTask;

import com.baidu.sim.util.KxLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

class HttpRequestTask extends AsyncTask {

	final HttpEngine engine;

	HttpRequestTask(HttpEngine httpengine) {
		super();
		engine = httpengine;
	}

	private byte[] sendRequest() {
		byte[] responseData;
		responseData = null;
		// A null or empty URL skips the request entirely: no listener is called and null is
		// returned.
		if (engine.mUrl != null && engine.mUrl.length() != 0)
			try {
				URL url = new URL(engine.mUrl);
				HttpURLConnection httpUrlConnection = (HttpURLConnection) url
						.openConnection();
				httpUrlConnection.setConnectTimeout(HttpEngine.CONNECT_TIMEOUT);
				httpUrlConnection.setReadTimeout(HttpEngine.READ_TIMEOUT);
				httpUrlConnection.setDoInput(true);
				// Output is enabled only when there is a body to send.
				httpUrlConnection.setDoOutput(engine.mPostData != null
						&& engine.mPostData.length != 0);
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setRequestMethod(engine.mMethod);
				httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
				httpUrlConnection.setRequestProperty("Charset", "UTF-8");
				httpUrlConnection.setRequestProperty("Content-Type",
						"application/octet-stream");
				// Caller headers are applied after the defaults above, so a caller entry such as
				// Content-Type replaces the default value. Keys and values must be Strings, or the
				// casts throw.
				if (engine.mHeaders != null) {
					java.util.Map.Entry entry;
					for (Iterator iterator = engine.mHeaders.entrySet()
							.iterator(); iterator.hasNext(); httpUrlConnection
							.setRequestProperty(
									(String) entry.getKey(),
									(String) entry.getValue()))
						entry = (java.util.Map.Entry) iterator.next();

				}
				if (engine.mPostData != null && engine.mPostData.length != 0) {
					DataOutputStream localDataOutputStream = new DataOutputStream(
							httpUrlConnection.getOutputStream());
					int sentSize = 0;
					int chunkSize = HttpEngine.CHUNK_SIZE;
					// remainSize holds the total body length, not the bytes still left, and the
					// loop runs until sentSize reaches it. For a 150-byte body it writes 64 bytes
					// (42%), then 128 (85%), then the last 22 bytes (100%), and then flushes and
					// closes.
					int remainSize = engine.mPostData.length;
					do {
						if (remainSize > sentSize) {
							if (remainSize - sentSize >= chunkSize) {
								localDataOutputStream.write(
										engine.mPostData, sentSize, chunkSize);
								sentSize += chunkSize;
								int percent = (int) (((float) sentSize / (float) remainSize) * 100F);
								// A second value of 0 marks this as upload progress for
								// onProgress.
								publishProgress(new Integer[] { percent, 0 });
								continue;
							}
							int newChunkSize = remainSize - sentSize;
							localDataOutputStream.write(engine.mPostData,
									sentSize, newChunkSize);
							sentSize += newChunkSize;
							int percent = (int) (((float) sentSize / (float) remainSize) * 100F);
							publishProgress(new Integer[] { percent, 0 });
							continue;
						}
						localDataOutputStream.flush();
						localDataOutputStream.close();
						break;
					} while (true);
				}
				// getResponseCode sends the request if it has not been sent yet, so for a request
				// without a body this is where the network call happens.
				int status_code = httpUrlConnection.getResponseCode();
				if (200 == status_code) {
					InputStream in = httpUrlConnection.getInputStream();
					int length = httpUrlConnection.getContentLength();
					responseData = readResponse(in, length);
				} else {
					// Any code other than 200, including other 2xx codes, goes to onError and no
					// body is read.
					engine.notifyError(httpUrlConnection.getResponseCode());
					return null;
				}
				// onSuccess is called even when readResponse returned null after a failed read.
				if (engine.listeners != null)
					synchronized (engine.listeners) {
						HttpResponseListener listener;
						for (Iterator i$ = engine.listeners.iterator(); i$
								.hasNext(); listener.onSuccess(responseData))
							listener = (HttpResponseListener) i$.next();

					}
			} catch (MalformedURLException ex1) {
				// A bad URL and any I/O failure, timeouts included, are both reported as 408. The
				// exception itself is only logged.
				engine.notifyError(408);
				KxLog.logVerbose(HttpEngine.TAG, ex1.toString());
			} catch (IOException ex2) {
				engine.notifyError(408);
				KxLog.logVerbose(HttpEngine.TAG, ex2.toString());
			}
		return responseData;
	}

	/**
	 * length comes from getContentLength, which is -1 when the server sends no length, and in that
	 * case no progress is published. If reading fails partway, the method returns null and the
	 * bytes read so far are dropped.
	 */
	private byte[] readResponse(InputStream input, long length) {
		byte[] responseData = null;
		if (input != null) {
			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			byte[] buffer = new byte[HttpEngine.BUFFER_SIZE];
			int readLen = 0;
			int receivedSize = 0;
			try {

				while ((readLen = input.read(buffer)) != -1) {
					boutput.write(buffer, 0, readLen);
					receivedSize += readLen;
					if (length > 0) {
						int percent = (int) (((float) receivedSize / (float) length) * 100F);
						// A second value of 1 marks this as download progress.
						publishProgress(new Integer[] { percent, 1 });
					}
				}
				responseData = boutput.toByteArray();

			} catch (IOException ex) {
				KxLog.logVerbose(HttpEngine.TAG, ex.toString());
			} finally {
				try {
					if (boutput != null)
						boutput.close();
					if (input != null)
						input.close();
				} catch (IOException ex) {
					KxLog.logVerbose(HttpEngine.TAG, ex.toString());
				}
			}
		} else {
			KxLog.logVerbose(HttpEngine.TAG,
					"GetBytesInputStream failed, input stream is null");
		}
		return responseData;
	}

	protected byte[] runRequest(String... params) {
		return sendRequest();
	}

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Object progress[]) {
		// Runs on the UI thread after publishProgress. The values arrive as percent followed by
		// type.
		notifyProgress((Integer[]) progress);
	}

	protected void clearRequestData(Long result) {
		engine.mPostData = null;
		engine.mHeaders = null;
	}

	/**
	 * Worker-thread entry point. The params (an empty array from startRequest) are ignored by
	 * sendRequest.
	 */
	protected Object doInBackground(Object aobj[]) {
		return runRequest((String[]) aobj);
	}

	protected void notifyProgress(Integer... progress) {
		if (engine.listeners != null)
			synchronized (engine.listeners) {
				HttpResponseListener listener;
				for (Iterator i$ = engine.listeners.iterator(); i$.hasNext(); listener
						.onProgress(progress[0].intValue(),
								progress[1].intValue()))
					listener = (HttpResponseListener) i$.next();

			}
	}

}
