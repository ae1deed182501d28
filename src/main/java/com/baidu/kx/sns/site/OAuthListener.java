/*
 * Outcome callbacks for OAuthClient; onAuthorized and onError can arrive on a background thread.
 */
package com.baidu.kx.sns.site;

public interface OAuthListener {
	public void onAuthorized(OAuthClient oauth);
	public void onError();
	public void onCancel();
}
