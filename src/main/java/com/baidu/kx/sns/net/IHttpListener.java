/*
 * Callbacks from HttpRequest, all invoked on its worker thread; the parser argument is the one
 * given to execute, or null for send.
 */
package com.baidu.kx.sns.net;

import com.baidu.kx.sns.parser.BaseParser;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

public interface IHttpListener {
	public void onStart();

	public void onResponse(StatusLine statusLine, Header[] headers,
			HttpEntity entity, BaseParser parser);

	public void onError(String msg, BaseParser parser);
}
