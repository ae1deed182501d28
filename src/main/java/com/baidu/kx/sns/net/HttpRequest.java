/*
 * Runs one HTTP request on a new background thread and reports its start, response or error to an
 * IHttpListener. execute stores the request and parser in fields, creates a fresh
 * DefaultHttpClient and starts an HttpTask, which reads those fields back. HttpResponseHandler
 * routes the response to notifyResponse, and every callback carries the stored parser.
 */
package com.baidu.kx.sns.net;

import com.baidu.kx.sns.parser.BaseParser;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {
	protected IHttpListener listener;
	/**
	 * Parser given to execute, handed back to the listener with every callback so it can tell
	 * requests apart; null when the request went through send.
	 */
	protected BaseParser item;
	/**
	 * Built once per instance and reused by every execute; it forwards each response to this
	 * object's listener.
	 */
	protected ResponseHandler responseHandler = new HttpResponseHandler(this);
	protected HttpClient client;
	/**
	 * A null host means no proxy, as hasProxy tests.
	 */
	protected String proxyHost;
	protected int proxyPort;
	protected HttpUriRequest request;

	public HttpRequest() {

	}

	public HttpRequest(IHttpListener listener) {
		this.listener = listener;
	}

	public void setListener(IHttpListener listener) {
		this.listener = listener;
	}

	protected void notifyError(String msg) {
		if (listener != null) {
			listener.onError(msg, item);
		}
	}

	public void setProxy(String host, int port) {
		proxyHost = host;
		proxyPort = port;
	}

	protected void notifyResponse(StatusLine status, Header[] heads,
			HttpEntity entity) {
		if (listener != null) {
			listener.onResponse(status, heads, entity, item);
		}
	}

	/**
	 * Sends with no parser, so HttpTask adds no gzip header and always calls notifyStart.
	 */
	public void send(HttpUriRequest request) {
		execute(request, null);
	}

	public void execute(HttpUriRequest request, BaseParser item) {
		this.item = item;
		this.request = request;
		// The worker thread reads client and request from these fields, so they are assigned
		// before the thread starts.
		client = new DefaultHttpClient();
		new Thread(new HttpTask(this, item)).start();
	}

	protected boolean hasProxy() {
		return proxyHost != null;
	}

	/**
	 * Does nothing before the first execute or when the current request is already aborted.
	 */
	public void abort() {
		if(request != null && !request.isAborted())
		{
			request.abort();
		}
	}

	protected void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}
}
