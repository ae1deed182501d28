/*
 * Web chrome callback that tells the OAuth client's listener when a page closes its window.
 */
package com.baidu.kx.sns.site;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SiteChromeClient extends WebChromeClient {
	final OAuthClient site;

	SiteChromeClient(OAuthClient client) {
		this.site = client;
	}

	@Override
	public void onCloseWindow(WebView window) {

		site.notifyListener();
	}

}
