/*
 * Handles a message carrying an OAuthToken by sending a signed OAuth 1.0 HMAC-SHA1 request to the
 * URL held in site.appKey. When useBrowser is set, the request is a GET with the OAuth parameters
 * in the query string; otherwise it is a POST with an Authorization header. Both variants sign the
 * same sorted parameter set with the same key. Both set site.step to 1, apply the proxy when one
 * is configured, and send through site.request.
 */
package com.baidu.kx.sns.site;

import android.os.Handler;
import android.os.Message;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import com.baidu.kx.sns.util.OAuthSigner;

class SiteMessageHandler implements Handler.Callback {
	final OAuthClient site;

	SiteMessageHandler(OAuthClient client) {
		this.site = client;
	}

	private void sendOAuthPost(OAuthToken keys) {
		HttpPost method = new HttpPost(site.appKey);

		// The TreeSet keeps the "name=value" entries in sorted order, which the signature base
		// string needs; a duplicate entry would collapse into one.
		SortedSet<String> params = new TreeSet<String>();
		String nonceStr = OAuthSigner.generateNonce();
		// The timestamp is whole seconds with milliseconds truncated, so 12345 ms becomes "12".
		String timestampStr = (new Date().getTime() / 1000) + "";

		params.add("oauth_nonce=" + nonceStr);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + timestampStr);
		params.add("oauth_consumer_key=" + site.consumerKey);
		params.add("oauth_version=1.0");
		params.add("oauth_token=" + keys.token);
		// The verifier value is taken from keys.tokenSecret.
		params.add("oauth_verifier=" + keys.tokenSecret);

		String sigBase = OAuthSigner.buildSignatureBaseString(params, method.getMethod(), site.appKey);
		// The signing key is the URL-encoded consumer secret, then '&', then accessSecret without
		// encoding.
		String signature = OAuthSigner.hmacSha1(sigBase, URLEncoder.encode(site.consumerSecret) + "&"
				+ site.accessSecret);

		String authLine = "OAuth ";
		authLine += "oauth_nonce=\"" + nonceStr + "\", ";
		authLine += "oauth_signature_method=\"" + "HMAC-SHA1" + "\", ";
		authLine += "oauth_timestamp=\"" + timestampStr + "\", ";
		authLine += "oauth_consumer_key=\"" + site.consumerKey + "\", ";
		authLine += "oauth_version=\"" + "1.0" + "\", ";
		authLine += "oauth_token=\"" + keys.token + "\", ";
		authLine += "oauth_verifier=\"" + keys.tokenSecret + "\", ";
		// The signature is URL-encoded inside the quoted header value because Base64 output can
		// contain '+', '/' and '='.
		authLine += "oauth_signature=\"" + URLEncoder.encode(signature) + "\"";

		// set the auth line to the header
		site.step = 1;
		method.addHeader("Authorization", authLine);
		if (site.hasProxy()) {
			site.request.setProxy(site.proxyHost, site.proxyPort);
		}
		site.request.send(method);
	}

	private void sendOAuthGet(OAuthToken keys) {
		HttpGet method = new HttpGet(site.appKey);
		SortedSet<String> params = new TreeSet<String>();
		String nonceStr = OAuthSigner.generateNonce();
		String timestampStr = (new Date().getTime() / 1000) + "";
		params.add("oauth_nonce=" + nonceStr);
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + timestampStr);
		params.add("oauth_consumer_key=" + site.consumerKey);
		params.add("oauth_version=1.0");

		params.add("oauth_token=" + keys.token);
		params.add("oauth_verifier=" + keys.tokenSecret);

		String sigBase = OAuthSigner.buildSignatureBaseString(params, method.getMethod(), site.appKey);

		String signature = OAuthSigner.hmacSha1(sigBase, URLEncoder.encode(site.consumerSecret) + "&"
				+ site.accessSecret);

		String authLine = site.appKey;
		StringBuilder builder = new StringBuilder(authLine);
		// The query separator depends on the URL: one without '?' gets '?', and one that already
		// has a query gets '&' so its existing parameters are kept.
		if (!authLine.contains("?"))
			builder.append('?');
		else
			builder.append('&');
		// Token, verifier and consumer key are appended without URL-encoding, unlike the
		// signature.
		builder.append("oauth_nonce=").append(nonceStr + "&");
		builder.append("oauth_signature_method=").append("HMAC-SHA1" + '&');
		builder.append("oauth_timestamp=").append(timestampStr + "&");

		builder.append("oauth_consumer_key=").append(site.consumerKey + "&");
		builder.append("oauth_version=").append("1.0" + '&');

		builder.append("oauth_token=").append(keys.token + "&");
		builder.append("oauth_verifier=").append(keys.tokenSecret + "&");
		builder.append("oauth_signature=").append(URLEncoder.encode(signature));

		// URI.create throws IllegalArgumentException if the assembled string is not a valid URI,
		// for example when a value contains a space.
		URI uri = URI.create(builder.toString());
		// 设置URI
		method.setURI(uri);

		site.step = 1;
		if (site.hasProxy()) {
			site.request.setProxy(site.proxyHost, site.proxyPort);
		}

		site.request.send(method);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with a null obj are ignored, and returning false lets the Handler's own
		// handleMessage run as well.
		if (msg.obj != null) {
			OAuthToken keys = (OAuthToken) msg.obj;
			if (site.useBrowser)
				sendOAuthGet(keys);
			else
				sendOAuthPost(keys);
		}
		return false;
	}

}
