package com.baidu.kx.http;

public interface HttpResponseListener {
	public void onRequestStart();
	
	/**
	 * Reports progress in percent; type is 0 while uploading and 1 while
	 * downloading.
	 */
	public void onProgress(int progress, int type);
	
	/**
	 * Declared for listeners, but the request task shown never calls it; status codes arrive only
	 * through onError.
	 */
	public void onStatusCode(int statusCode);
	
	/**
	 * Called with the status code of a non-200 response, or with 408 when the
	 * connection fails. onSuccess() is not called for that request.
	 * @param errorCode
	 */
	public void onError(int errorCode);
	
	/**
	 * Called with the response body, which is null if reading it failed.
	 * @param result
	 */
	public void onSuccess(byte[] result);	
}
