/*
 * Watches every URL that the sign-in WebView loads. Ordinary pages load in place, while a URL
 * starting with the callback prefix is taken apart instead of shown. shouldOverrideUrlLoading and
 * onPageStarted both go through handleCallback, which either posts the token pair to the client's
 * handler or tells the client's listener to cancel. handleCallback reads the client's handler and
 * listener fields directly, so both must be set before the first page loads.
 */
package com.baidu.kx.sns.site;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.kx.sns.util.OAuthSigner;
import com.baidu.sim.util.KxLog;

/**
 * Keeps the authorize pages in the WebView and catches the callback http://auth?oauth_token=..&
 * oauth_verifier=..: its token and verifier go to the client's handler (the verifier as
 * tokenSecret), which then asks for the access token.
 */
class SiteWebViewClient extends WebViewClient {
	private static final String CALLBACK_PREFIX = "http://auth";

	final OAuthClient client;

	SiteWebViewClient(OAuthClient client) {
		this.client = client;
	}

	/**
	 * True when the url was the callback and was handed on.
	 */
	private boolean handleCallback(String url) {
		if (url == null || !url.startsWith(CALLBACK_PREFIX)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		OAuthToken keys = new OAuthToken();
		keys.token = uri.getQueryParameter(OAuthSigner.tokenKey);
		keys.tokenSecret = uri.getQueryParameter(OAuthSigner.verifierKey);
		KxLog.logVerbose("OAuth", "callback token=" + keys.token);
		// If the token or the verifier is missing, the sign-in is cancelled. The URL is still
		// reported as handled, so the WebView does not show it.
		if (keys.token == null || keys.tokenSecret == null) {
			client.listener.onCancel();
			return true;
		}
		// obtainMessage ties the message to this handler, so sendMessage runs the token handling
		// on the handler's thread rather than inside the WebView callback.
		Message msg = client.handler.obtainMessage();
		msg.obj = keys;
		client.handler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (handleCallback(url)) {
			return true;
		}
		// Loads the URL in this same WebView and returns true, so link clicks stay inside the
		// sign-in view.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A redirect to the callback may load without passing shouldOverrideUrlLoading.
		if (handleCallback(url)) {
			// Halts the load of a callback URL once it has been handed on, and returns before
			// super so the page is not treated as started.
			view.stopLoading();
			return;
		}
		super.onPageStarted(view, url, favicon);
	}
}
