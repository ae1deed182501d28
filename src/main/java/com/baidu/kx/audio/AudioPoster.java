/*
 * A background thread that drains queued audio chunks and uploads each one as a multipart POST.
 * run takes the head PostData from the shared VoiceSearchManager.results list while holding that
 * list's lock. It passes the chunk through postChunk to post and hands any response body to the
 * listener's onResult. post writes the text fields, then the audio bytes, then the closing
 * boundary, and returns null on any failure. The thread must be launched with start, which sets
 * the running flag the loop tests; setRunning(false) ends the loop after the current upload.
 */
package com.baidu.kx.audio;

import com.baidu.sim.util.KxLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AudioPoster extends Thread {
	private static final String TAG = "AudioPoster";
	public static final int BUFFER_SIZE = 4096;
	public static final int TIMEOUT_MS = 30000;

	private static final String ENCODING = "utf-8"; // 发送请求数据的编码
	
	private static final String RETURN_TYPE_KEY = "json"; // 指定返回类型

	private static final String MULTIPART_TYPE = "multipart/form-data";
	private static final String BOUNDARY_PREFIX = "--";
	private static final String BOUNDARY = "****************fD4fH3gL0hK7aI6";
	private static final String CRLF = "\r\n";

	/**
	 * Volatile so a stop requested from another thread is seen by the polling loop.
	 */
	private volatile boolean running = false;
	
	IVoiceSearchServiceListener listener = null;

	private String product;
	private String identity;

	PostData postData = null;
	
	public AudioPoster(String product, String identity, IVoiceSearchServiceListener listener) {
		this.product = product;
		this.identity = identity;
		this.listener = listener;
	}

	/**
	 * Every chunk goes to the same fixed endpoint; only the form fields differ.
	 */
	private String postChunk(int idx, byte[] content, int contentLength,
			String globalKey) {
		String postUrl = "http://vse.example/echo.fcgi";
		return post(postUrl, content, contentLength, idx, globalKey);
	}

	/**
	 * Writes six text parts, each as a boundary line, a Content-Disposition header, a blank line,
	 * then the value and CRLF. writeBytes keeps only the low 8 bits of each char, so values go out
	 * as one byte per char. An IOException is rethrown unchecked and ends up in post's catch.
	 */
	private void writeFormFields(DataOutputStream ds, int idx, String globalKey) {
		StringBuilder sb = new StringBuilder();
		
		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write identity field & value
		sb.append("Content-Disposition: form-data; name=\"").append("identity")
				.append("\"").append(CRLF).append(CRLF);
		sb.append(identity).append(CRLF);

		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write idx field & value
		sb.append("Content-Disposition: form-data; name=\"").append("idx")
				.append("\"").append(CRLF).append(CRLF);
		// idx is appended as decimal text, e.g. -1 becomes "-1".
		sb.append(idx).append(CRLF);

		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write product field & value
		sb.append("Content-Disposition: form-data; name=\"")
				.append("product").append("\"").append(CRLF).append(CRLF);
		sb.append(product).append(CRLF);

		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write global_key field & value
		sb.append("Content-Disposition: form-data; name=\"").append("global_key")
				.append("\"").append(CRLF).append(CRLF);
		sb.append(globalKey).append(CRLF);

		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write encode field & value
		sb.append("Content-Disposition: form-data; name=\"").append("encode")
				.append("\"").append(CRLF).append(CRLF);
		sb.append(ENCODING).append(CRLF);
        

		// Write the boundary
		sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);

		// Write rt field & value
		sb.append("Content-Disposition: form-data; name=\"").append("return_type")
				.append("\"").append(CRLF).append(CRLF);
		//此处要求返回json数据
		sb.append("json").append(CRLF);

		try {
			ds.writeBytes(sb.toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any exception, including a non-200 status, is logged and leaves result null. An IOException
	 * while closing the stream or the reader also returns null.
	 */
	public String post(String urlPath, byte[] content, int contentLength,
			int idx, String globalKey) {
		KxLog.logVerbose(TAG, "post idx:" + idx + "; thread id = " + Thread.currentThread().getId() + " global_key=" + globalKey+ "; content " + contentLength + "bytes");
		DataOutputStream ds = null;
		HttpURLConnection conn = null;
		String result = null;
		BufferedReader reader = null;

		// 发送和接收参数
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "keep-alive");
			// multipart请求，boundary固定
			conn.setRequestProperty("Content-Type", MULTIPART_TYPE
					+ "; boundary=" + BOUNDARY);
			// Request properties are set before this call because they cannot change once the
			// connection is open.
			conn.connect();

			ds = new DataOutputStream(conn.getOutputStream());

			// 设置field
			writeFormFields(ds, idx, globalKey);

			// 写入内容
			if (null != content && contentLength > 0) {
				// Write the boundary
				StringBuilder sb = new StringBuilder();
				sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
				sb.append("Content-Disposition: form-data; name=\"")
						.append("content").append("\"").append(CRLF)
						.append(CRLF);
				ds.writeBytes(sb.toString());
				KxLog.logVerbose(TAG, "content length = " + content.length + ", count = " + contentLength);
				// Only the first contentLength bytes are sent, so the buffer may be larger than
				// the data.
				ds.write(content, 0, contentLength);
				ds.writeBytes(CRLF);
			}
			// write closing boundary and flush
			ds.writeBytes(BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX
					+ CRLF);

			// The timer starts after the body is buffered, so the logged duration covers flushing,
			// waiting and reading the reply.
			long startTime = System.currentTimeMillis();

			ds.flush();
			// 得到响应码
			int res = conn.getResponseCode();
			if (res == 200) {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = "";
				// Lines are rejoined with CRLF, so the result ends with CRLF even if the body did
				// not.
				while ((line = reader.readLine()) != null) {
					sb.append(line + CRLF);
				}
				result = sb.toString();
				
				long duration = System.currentTimeMillis() - startTime;
				KxLog.logVerbose(TAG, "duration = " + duration);
				
			} else {
				KxLog.logVerbose(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,error code:" + res);
				// Thrown only to reach the catch below, which turns a non-200 status into a null
				// result.
				throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, url = " + urlPath);
			}
		} catch (Exception e) {
			KxLog.logVerbose(TAG, "post error:" + e.toString());
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (java.io.IOException e) {
					return null;
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					return null;
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	public void setRunning(boolean value) {
		running = value;
	}
	
	public boolean getRunning() {
		return running;
	}
	
	@Override
	public void start() {
		// Set before super.start so the loop in run sees true on its first test.
		running = true;
		super.start();
	}
	
	@Override
	public void run() {

		KxLog.logVerbose(TAG, "thread id = " + Thread.currentThread().getId());
		long allTime = 0;
		while (running) {
			PostData data = null;
			// Locks the shared list so the size check and removal happen as one step with respect
			// to other code holding the same lock.
			synchronized (VoiceSearchManager.results) {
				List list = VoiceSearchManager.results;
				int count = list.size();
				if(count > 0){
					// allTime marks when the first chunk was taken; it feeds the total duration
					// logged at exit.
					if (allTime == 0) {
						allTime = System.currentTimeMillis();
					}
				
					data = (PostData) list.remove(0);
					KxLog.logVerbose(TAG, "AudioPoster,size:" + count);
				}
			}

			// running is tested again so a stop that arrives during dequeuing drops the chunk
			// instead of uploading it. Empty chunks are discarded, since they were already removed
			// from the list.
			if (null != data && data.length > 0 && running) {
				String httpResponse = postChunk(data.index, data.audioData, data.length, data.globalKey);
				KxLog.logVerbose(TAG, "httpResponse = " + httpResponse);
				if (null == httpResponse) {
					KxLog.logVerbose(TAG, "httpResponse == null");
					// Only a chunk with a negative index reports error 2 on failure; a failed
					// chunk with index 0 or more is skipped and the loop continues.
					if (null != data && data.index < 0) {
						KxLog.logVerbose(TAG, "httpResponse == null and data.idx:" + data.index);
						listener.onError(2);
					}
					continue;
				}
				KxLog.logVerbose(TAG, "has result");
				listener.onResult(httpResponse);
			}
		}

		long allTimeEnd = System.currentTimeMillis();
		final String msg = "thread id = " + Thread.currentThread().getId() + ", total duration = " + (allTimeEnd - allTime);
		KxLog.logVerbose(TAG, msg);
		// Cleared at exit so getRunning reports false once the thread is done.
		running = false;
	}
}
