package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;

import org.json.JSONException;

/**
 * A parser fills a BaseSite from one response body. The key is an optional context value; some
 * subclasses parse it as a user id.
 */
public abstract class BaseParser {
	private String key;

	public int getType() {
		return 0;
	}

	public void setKey(String key) {
		this.key = key;
	}

	protected abstract boolean parseBody(String in, BaseSite site) throws JSONException;

	public String getKey() {
		return key;
	}

	/**
	 * Parses the response body into the given site.
	 *
	 * @param in
	 * @param site
	 * @return
	 * @throws JSONException
	 */
	public boolean parse(String in, BaseSite site) throws JSONException {
		return parseBody(in, site);
	}
}
