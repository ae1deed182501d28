/*
 * Body of the worker thread started by HttpRequest.execute: it signals start, adjusts the request,
 * applies any proxy and runs the blocking call, turning every failure into a listener error.
 */
package com.baidu.kx.sns.net;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.parser.SinaFriendsBackgroundParser;
import com.baidu.kx.sns.parser.SinaUserTimelineBackgroundParser;
import com.baidu.sim.util.KxLog;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

class HttpTask implements Runnable {
	final HttpRequest request;
	final BaseParser item;

	HttpTask(HttpRequest request, BaseParser item) {
		this.request = request;
		this.item = item;
	}

	@Override
	public void run() {
		// Requests parsed by the two background parser types are only logged here, so their
		// listener never gets onStart; a null parser still gets it.
		if (item != null && (item instanceof SinaUserTimelineBackgroundParser || item instanceof SinaFriendsBackgroundParser)) {
			KxLog.logVerbose("HttpNet","play in back.");
		} else {
			request.notifyStart();
		}

		// Only requests with a parser ask for gzip; DefaultHttpClient does not unpack the body, so
		// the listener receives it as the server encoded it.
		if (item != null) {
			request.request.addHeader("Accept-Encoding", "gzip");
		}
		// Turns off the 100-continue handshake, so POST bodies go out without waiting for an
		// interim reply.
		request.request.getParams().setBooleanParameter(
				"http.protocol.expect-continue", false);

		// The proxy is set on this request's own params, so it applies to this request alone.
		if (request.hasProxy()) {
			HttpParams params = request.request.getParams();
			HttpHost proxy = new HttpHost(request.proxyHost, request.proxyPort);
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			request.request.setParams(params);
		}

		// Runs synchronously on this thread, and the handler calls onResponse before execute
		// returns. Failures report 'error' for protocol errors, 'error!' for I/O and 'error!!' for
		// anything else, including runtime exceptions thrown by the listener inside onResponse.
		try {
			request.client.execute(request.request, request.responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			request.notifyError("error");
		} catch (IOException e) {
			e.printStackTrace();
			request.notifyError("error!");
		} catch (Exception e) {
			e.printStackTrace();
			request.notifyError("error!!");
		}
	}
}
