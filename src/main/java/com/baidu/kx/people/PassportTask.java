/*
 * Runs one passport HTTP call as an AsyncTask: doInBackground turns its arguments into strings and
 * passes the first, the URL, to sendRequest, which posts the map from buildParams and hands the
 * JSON reply to parseResponse. Subclasses supply those two hooks and set retCode; the base hooks
 * return null. Caught network errors set failed on the worker thread, and onPostExecute reads it
 * on the UI thread to report either notifyResult(0) or notifyStep(retCode) to the shared
 * PassportManager.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.baidu.kx.http.KxHttpClient;
import com.baidu.kx.http.KxHttpException;
import com.baidu.kx.http.KxHttpResponse;
import com.baidu.sim.util.KxLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

abstract class PassportTask extends AsyncTask {

	final PassportManager manager;
	protected String url;
	protected String username;
	protected String password;
	protected String verifyCode;
	/**
	 * Set by any caught request or captcha error and cleared in onPostExecute once the failure has
	 * been reported.
	 */
	protected boolean failed = false;
	protected Context context;
	protected int retCode;
	
	public PassportTask(PassportManager manager, String username, String password,
			String verifyCode, Context context) {
		super();
		this.manager = manager;
		this.username = username;
		this.password = password;
		this.verifyCode = verifyCode;
		this.context = context;
	}

	public PassportTask(PassportManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * params[0] must be present, or an ArrayIndexOutOfBoundsException is thrown; only the URL is
	 * used and further strings are ignored.
	 */
	protected Object postInBackground(String... params) {
		url = params[0];
		KxLog.logVerbose("PassportManager", "passport post: " + url + ", " + this);
		Object response = sendRequest();
		return response;
	}

	protected Object parseResponse(JSONObject jsonObject){
		return null;
	}

	protected HashMap buildParams() {
		return null;
	}

	/**
	 * The session id doubles as the captcha image URL: it is stored on the manager and the old
	 * image is dropped. Only when manager.hasSessionId() holds is the image fetched and decoded
	 * into manager.captchaImage.
	 */
	protected void loadVerifyCode(String sessionId) {
		manager.sessionId = sessionId;
		boolean hasSessionId = manager.hasSessionId();
		manager.captchaImage = null;
		KxLog.logDebug("PassportManager", "setVerificationURL:"
				+ manager.sessionId + "," + hasSessionId);
		if (hasSessionId) {
			try {
				KxHttpResponse httpResponse = KxHttpClient.postForResponse(manager.sessionId,
						null);
				InputStream inputStream = httpResponse.getContentStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream);
				manager.captchaImage = BitmapFactory.decodeStream(bufferedInputStream);
				KxLog.logDebug("PassportManager", "verifyCodeBitmap:" + manager.captchaImage);
				// A failed close leaves the decoded bitmap in place, but it is rethrown as
				// KxHttpException so the outer handler logs it and marks the task failed.
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					failed = true;
					throw new KxHttpException("setVerificationURL IOException", e);
				}
			} catch (KxHttpException e) {
				KxLog.logVerbose("PassportManager", "setVerificationURL KxHttpException begin: "
						+ e.getMessage());
				e.printStackTrace();
				KxLog.logVerbose("PassportManager", "setVerificationURL KxHttpException end: "
						+ e.getMessage());
				failed = true;
			}
		}
	}

	protected Object sendRequest() {
		Object response = null;
		HashMap paramsMap = buildParams();
		try {
			KxHttpResponse httpResponse = KxHttpClient.postForResponse(url,
					paramsMap);
			JSONObject jsonObject = httpResponse.getJSONObject();
			response = parseResponse(jsonObject);
		} catch (KxHttpException e) {
			KxLog.logVerbose("PassportManager", "post KxHttpException begin: "
					+ e.getMessage());
			e.printStackTrace();
			KxLog.logVerbose("PassportManager", "post KxHttpException end: "
					+ e.getMessage());
			failed = true;
		}
		return response;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		// Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
		// String.
		return postInBackground(java.util.Arrays.copyOf(objects, objects.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		KxLog.logVerbose("PassportManager", "onCancelled,notifyError");
		manager.notifyResult(0);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object response) {
		KxLog.logVerbose("PassportManager", "onPostExecute:"
				+ retCode + "," + failed);
		if (failed) {
			failed = false;
			manager.notifyResult(0);
		} else {
			manager.notifyStep(retCode);
		}
		super.onPostExecute(response);
	}

	@Override
	protected void onPreExecute() {
		KxLog.logVerbose("PassportManager", "onPreExecute,notifyBegin");
		manager.notifyDone();
		super.onPreExecute();
	}

}
