/*
 * Adapts HttpClient's ResponseHandler callback to the owning HttpRequest, passing status, headers
 * and entity on to its listener and returning null as the handler result.
 */
package com.baidu.kx.sns.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class HttpResponseHandler implements ResponseHandler {
	final HttpRequest owner;

	HttpResponseHandler(HttpRequest owner) {
		this.owner = owner;
	}

	/**
	 * The listener has to read the entity during this call, since the client releases the
	 * connection once the handler returns.
	 */
	public String parseResponse(HttpResponse response) {
		owner.notifyResponse(response.getStatusLine(), response.getAllHeaders(),
				response.getEntity());
		return null;
	}

	public Object handleResponse(HttpResponse response) {
		return parseResponse(response);
	}
}
