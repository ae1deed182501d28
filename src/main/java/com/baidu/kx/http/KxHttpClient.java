/*
 * Static HTTP helpers. Form POST and header-carrying GET run through a new Apache
 * DefaultHttpClient each time and return a KxHttpResponse whose status is checked only when the
 * body is read. postBytes sends a raw body over HttpURLConnection and returns the reply as a
 * string. readStream drains any stream into memory for streamToString and streamToBytes. Failures
 * become KxHttpException and leave through rethrow, so methods need not declare them.
 */
package com.baidu.kx.http;

import com.baidu.sim.util.KxLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class KxHttpClient
{
	/**
	 * 1 * 60 * 1000 = 60,000 ms, one minute; both Apache-based requests use these, while postBytes
	 * takes its own timeout.
	 */
	public static final int CONNECT_TIMEOUT = 1 * 60 * 1000;
	public static final int READ_TIMEOUT = 1 * 60 * 1000;
	
	/**
	 * Http POST请求，返回KxHttpResponse
	 * @param url
	 * @param params
	 * @return
	 */
	public static KxHttpResponse postForResponse(String url, HashMap params) {
		try {
			// An empty or null URL fails before any request is built; null params just send no
			// extra fields.
			if(url == null || url.length() == 0)
			{
				throw new KxHttpException("getHttpResponseByPost param null.");
			}
			KxLog.logDebug(LOG_TAG, "getResponseByPost url:" + url);
			HttpPost request = new HttpPost(url);
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// The form always starts with par=request-post, then one field per params entry; keys
			// and values are cast to String, so any other type throws ClassCastException, which
			// rethrow passes on unchanged.
			BasicNameValuePair headPair = new BasicNameValuePair("par", "request-post");
			pairs.add(headPair);
			if(params != null)
			{
				for(Iterator ite = params.entrySet().iterator(); ite.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry)ite.next();
					String key = (String)entry.getKey();
					String value = (String)entry.getValue();
					BasicNameValuePair pair = new BasicNameValuePair(key, value);
					pairs.add(pair);
				}
			}
			HttpResponse response = null;
			try {
				// The body is form-encoded as UTF-8, and the connect and socket timeouts apply to
				// this one client.
				HttpEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
				request.setEntity(entity);
				HttpParams eParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(eParams, CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(eParams, READ_TIMEOUT);
				HttpClient httpClient = new DefaultHttpClient(eParams);
				response = httpClient.execute(request);
			} catch (UnsupportedEncodingException e) {
				throw new KxHttpException("getHttpResponseByPost, UnsupportedEncodingException", e);
			} catch (ClientProtocolException e) {
				throw new KxHttpException("getHttpResponseByPost, ClientProtocolException", e);
			} catch (IOException e) {
				throw new KxHttpException("getHttpResponseByPost, IOException", e);
			}
			if (response == null) {
				throw new KxHttpException("getHttpResponseByPost, response null");
			}
			KxLog.logDebug(LOG_TAG, "getResponseByPost:" + response.getStatusLine().getStatusCode());
			// Any status code, not only 200, is wrapped and returned here.
			return new KxHttpResponse(response);
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}
	public static String streamToString(InputStream inputStream){
		ByteArrayOutputStream baos = readStream(inputStream);
		// Null when the stream is null or reading fails; bytes become text in the platform default
		// charset.
		return baos!=null ? baos.toString() : null;
		
	}
	
	/**
	 * Http POST请求，返回响应字符串
	 * @param url
	 * @param bytes
	 * @param params
	 * @return
	 */
	public static String postBytes(String url, byte[] bytes, HashMap params, int timeout) throws KxHttpException{
		try {
			// A null body is rejected, but an empty array is allowed and sends no body.
			if(url == null || url.length() == 0 || bytes == null)
			{
				throw new KxHttpException("getHttpResponseByPost param null.");
			}
			KxLog.logDebug(LOG_TAG, "postBytes url:"+url);
			String result = null;
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection)(new URL(url).openConnection());
				// The same timeout in ms applies to connecting and to each read.
				urlConn.setConnectTimeout(timeout);
				urlConn.setReadTimeout(timeout);
				
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setUseCaches(false);
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				// Entries of params become request headers here, not form fields.
				if(params != null)
				{
					for(Iterator ite = params.entrySet().iterator(); ite.hasNext();)
					{
						java.util.Map.Entry entry = (java.util.Map.Entry)ite.next();
						String key = (String)entry.getKey();
						String value = (String)entry.getValue();
						urlConn.setRequestProperty(key, value);
						KxLog.logDebug(LOG_TAG, "params:" + key + " , " + value);
					}
				}
				KxLog.logDebug(LOG_TAG, "postBytes bytes length:"+bytes.length);
				if(bytes.length > 0)
				{
					DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
					out.write(bytes);
					out.flush();
					out.close();
				}
				KxLog.logDebug(LOG_TAG, "postBytes url end:"+url+","+urlConn.getContentLength());
				// For an error status getInputStream throws, and the catch below wraps it; a null
				// string means readStream failed.
				String res = streamToString(urlConn.getInputStream());
				if(res != null){
					result = res;
				}else{
					throw new KxHttpException("GetInputStreamResult is null");
				}
			} catch (Exception e) {
				// Every exception here, including the KxHttpException just thrown, is passed to a
				// new KxHttpException.
				throw new KxHttpException(e);
			}finally{
				if (urlConn != null) {
					// The connection is disconnected on success and on failure.
					urlConn.disconnect();
				}
			}
			return result;
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}
	
	/**
	 * Http GET请求，返回KxHttpResponse
	 * @param url
	 * @return
	 */
	public static KxHttpResponse getForResponse(String url, HashMap params)
	{
		try {
			if(url == null || url.length() == 0)
			{
				throw new KxHttpException("getResponseByGet param null.");
			}
			KxLog.logDebug(LOG_TAG, "getResponseByGet url:"+url);
			HttpGet request = new HttpGet(url);
			// As in postBytes, params become request headers.
			if(params != null)
			{
				for(Iterator ite = params.entrySet().iterator(); ite.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry)ite.next();
					String key = (String)entry.getKey();
					String value = (String)entry.getValue();
					request.addHeader(key, value);
					KxLog.logDebug(LOG_TAG, "params:" + key + " , " + value);
				}
			}
			HttpResponse response = null;
			try {
				HttpParams eParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(eParams, CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(eParams, READ_TIMEOUT);
				HttpClient httpClient = new DefaultHttpClient(eParams);
				response = httpClient.execute(request);
			} catch (UnsupportedEncodingException e) {
				throw new KxHttpException("getResponseByGet, UnsupportedEncodingException", e);
			} catch (ClientProtocolException e) {
				throw new KxHttpException("getResponseByGet, ClientProtocolException", e);
			} catch (IOException e) {
				throw new KxHttpException("getResponseByGet, IOException", e);
			}
			if (response == null) {
				throw new KxHttpException("getResponseByGet, response null");
			}
			KxLog.logDebug(LOG_TAG, "getResponseByGet:"+response.getStatusLine().getStatusCode());
			return new KxHttpResponse(response);
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}
	/**
	 * 读取输入流，返回其中的byte
	 * @param inputStream
	 * @return
	 */
    public static byte[] streamToBytes(InputStream inputStream) {
		// Null when the stream is null or a read fails, otherwise all bytes up to end of stream.
		ByteArrayOutputStream baos = readStream(inputStream);
		return baos!=null ? baos.toByteArray() : null;
    }
    
    /**
     * Copies the stream 64 bytes at a time until read returns -1, logs the whole content as text,
     * then closes both streams; closing a ByteArrayOutputStream has no effect, so the returned
     * buffer stays usable. Returns null for a null stream or a read failure.
     */
    public static ByteArrayOutputStream readStream(InputStream inputStream) {
    	ByteArrayOutputStream baos = null;
		if (inputStream == null) {
			KxLog.logVerbose(LOG_TAG,
					"GetBytesInputStream failed, input stream is null");
		} else {
			baos = new ByteArrayOutputStream();
			final int buffer_size = 64;
			byte[] buff = new byte[buffer_size];
			int len = 0;
			int total = 0;
			try {
				while ((len = inputStream.read(buff)) != -1) {
					baos.write(buff, 0, len);
					total += len;
				}
				KxLog.logDebug(LOG_TAG, "GetBytesInputStream len:" + total);
				KxLog.logDebug(LOG_TAG, "GetBytesInputStream arrayto string:" + baos.toString());
			} catch (IOException e) {
				KxLog.logVerbose(LOG_TAG, e.toString());
				baos = null;
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ex) {
					KxLog.logVerbose(LOG_TAG, ex.toString());
				}
			}
		}
        return baos;
        
    }

	// rethrows any throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
    
	public static String LOG_TAG = "KxHttpClient";    
	public static final int BUFFER_SIZE = 64;
}
