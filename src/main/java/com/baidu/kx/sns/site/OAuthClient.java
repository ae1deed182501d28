/*
 * Drives an OAuth 1.0 HMAC-SHA1 login: start signs a token call with the consumer key and secret,
 * sends it through HttpRequest either as a POST with an Authorization header or as a GET carrying
 * the parameters in its query, and reads the reply in onResponse. With step at STEP_ACCESS the
 * reply's oauth_token goes into an authorize URL that the WebView loads on the handler's thread;
 * with STEP_REQUEST the token pair is stored and the listener told. Transport errors and
 * unreadable replies end in OAuthListener.onError.
 */
package com.baidu.kx.sns.site;

import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.kx.sns.net.HttpRequest;
import com.baidu.kx.sns.net.IHttpListener;
import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.util.OAuthSigner;
import com.baidu.sim.util.KxLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class OAuthClient implements IHttpListener {
	private static final String TAG = "OAuth";
	private OAuthToken token;

	private WebView webView;
	/**
	 * Sent URL-encoded as oauth_callback in both signed requests and in the authorize URL.
	 */
	private static final String CALLBACK_URL = "http://auth";
	/**
	 * Selects how onResponse parses a reply; both sign methods set STEP_ACCESS before sending.
	 */
	private static final int STEP_ACCESS = 0;
	private static final int STEP_REQUEST = 1;
	private String requestUrl = "";
	private String authorizeUrl = "";
	String appKey = "";
	String consumerKey = "";
	String consumerSecret = "";
	String accessSecret = "";
	private boolean authorized = false;

	/**
	 * Shared HttpRequest with this client as its listener, so every send reports back to
	 * onResponse or onError.
	 */
	HttpRequest request = new HttpRequest(this);
	OAuthListener listener;
	int step = STEP_ACCESS;
	boolean useBrowser = false;
	String proxyHost;
	int proxyPort;
	/**
	 * Bound to the Looper of the thread that builds this client, which must have one; used to move
	 * WebView work off HttpTask's thread.
	 */
	Handler handler = new Handler(new SiteMessageHandler(this));

	/**
	 * Configures the WebView at once, so view must not be null.
	 */
	public OAuthClient(String requestUrl, String authorizeUrl, String appKey,
			WebView view, OAuthListener listener) {
		this.requestUrl = requestUrl;
		this.authorizeUrl = authorizeUrl;
		this.appKey = appKey;
		webView = view;

		setListener(listener);
		setupWebView();
	}

	/**
	 * Splits a body like oauth_token=abc&oauth_token_secret=xyz on '&' and '=' and keeps the last
	 * value of each key, here abc and xyz; a missing key leaves an empty string, and values are
	 * not URL-decoded.
	 */
	private void parseRequestToken(String content) {
		int i = 0;
		String values[] = content.split("&");
		String token = "";
		String tokenSecret = "";
		while (values != null && i < values.length) {
			String pair[] = values[i].split("=");
			if (pair[0].equalsIgnoreCase("oauth_token")) {
				token = pair[1];
			}

			if (pair[0].equalsIgnoreCase("oauth_token_secret")) {
				tokenSecret = pair[1];
			}

			i++;
		}
		this.token = new OAuthToken();
		this.token.token = token;
		this.token.tokenSecret = tokenSecret;

		KxLog.logVerbose(TAG, "TOKEN=" + token + "  " + "SECRET=***");
		// Marks the client authorized and notifies on the thread that delivered the response,
		// which is HttpTask's worker thread.
		authorized = true;
		notifyListener();
	}

	/**
	 * The signing key is the encoded consumer secret plus '&' with nothing after it, as there is
	 * no token secret yet. The TreeSet keeps the parameters sorted, as the OAuth signature base
	 * string requires.
	 */
	private void signAndPost(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
		HttpUriRequest req = new HttpPost(requestUrl);
		SortedSet params = new TreeSet();
		String nonce = OAuthSigner.generateNonce();
		// Seconds since the epoch as a string, e.g. 1234567 ms gives "1234".
		String timestamp = (new Date().getTime()) / 1000 + "";
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_callback=" + URLEncoder.encode(CALLBACK_URL));
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + timestamp);
		params.add("oauth_consumer_key=" + consumerKey);
		params.add("oauth_version=1.0");
		String signatureBaseString = OAuthSigner.buildSignatureBaseString(
				params, req.getMethod(), requestUrl);
		String signature = OAuthSigner.hmacSha1(signatureBaseString,
				URLEncoder.encode(consumerSecret) + "&");

		// Set before send, since onResponse may run on the worker thread as soon as the request is
		// out.
		step = STEP_ACCESS;
		// The header repeats the signed parameters with quoted values; the signature is
		// URL-encoded here so any reserved characters in it survive.
		req.addHeader("Authorization", "OAuth " + "oauth_nonce=\"" + nonce
				+ "\", " + "oauth_callback=\"" + URLEncoder.encode(CALLBACK_URL)
				+ "\", " + "oauth_signature_method=\"" + "HMAC-SHA1" + "\", "
				+ "oauth_timestamp=\"" + timestamp + "\", "
				+ "oauth_consumer_key=\"" + consumerKey + "\", "
				+ "oauth_version=\"" + "1.0" + "\", " + "oauth_signature="
				+ "\"" + URLEncoder.encode(signature) + "\"");
		// The proxy reaches the shared HttpRequest only when setProxy was called before start.
		if (hasProxy()) {
			request.setProxy(proxyHost, proxyPort);
		}
		request.send(req);
	}

	/**
	 * Takes oauth_token and oauth_token_secret from the reply and builds
	 * authorizeUrl?oauth_token=T&oauth_callback=<encoded callback>. Example:
	 * oauth_token=t1&oauth_token_secret=s1 sets accessSecret to s1 and loads
	 * authorizeUrl?oauth_token=t1&oauth_callback=...; a missing oauth_token leaves the token empty
	 * in the URL.
	 */
	private void parseAccessToken(String content) {
		int i = 0;
		String values[] = content.split("&");
		String token = "";
		while (values != null && i < values.length) {
			String pair[] = values[i].split("=");
			if (pair[0].equalsIgnoreCase("oauth_token")) {
				token = pair[1];
			}

			if (pair[0].equalsIgnoreCase("oauth_token_secret")) {
				accessSecret = pair[1];
				KxLog.logVerbose(TAG, "parseAccessToken: secret received");
			}

			i++;
		}

		StringBuilder url = new StringBuilder(authorizeUrl);
		url.append("?");
		url.append("oauth_token=").append(token);
		url.append("&oauth_callback=").append(URLEncoder.encode(CALLBACK_URL));
		// onResponse is called from the HttpTask worker thread, so the load is posted to the UI
		// thread the handler belongs to.
		final String authorizeLink = url.toString();
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(authorizeLink);
			}
		});
	}

	/**
	 * Signs as signAndPost does but with GET as the method in the base string, and puts the
	 * parameters and signature into the query instead of a header.
	 */
	private void signAndGet(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
		HttpGet req = new HttpGet(requestUrl);
		SortedSet params = new TreeSet();
		String nonce = OAuthSigner.generateNonce();
		String timestamp = (new Date().getTime()) / 1000 + "";
		params.add("oauth_nonce=" + nonce);
		params.add("oauth_callback=" + URLEncoder.encode(CALLBACK_URL));
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + timestamp);
		params.add("oauth_consumer_key=" + consumerKey);
		params.add("oauth_version=1.0");
		String signatureBaseString = OAuthSigner.buildSignatureBaseString(
				params, req.getMethod(), requestUrl);
		String signature = OAuthSigner.hmacSha1(signatureBaseString,
				URLEncoder.encode(consumerSecret) + "&");
		StringBuilder url = new StringBuilder(requestUrl);
		if (!requestUrl.contains("?")) {
			url.append('?');
		} else {
			url.append('&');
		}
		url.append("oauth_nonce=").append(nonce + "&");
		url.append("oauth_callback=")
				.append(URLEncoder.encode(CALLBACK_URL) + "&");
		url.append("oauth_signature_method=")
				.append("HMAC-SHA1" + '&');
		url.append("oauth_timestamp=").append(timestamp + "&");
		url.append("oauth_consumer_key=").append(consumerKey + "&");
		url.append("oauth_version=").append("1.0" + '&');
		url.append("oauth_signature=").append(URLEncoder.encode(signature));
		req.setURI(URI.create(url.toString()));
		step = STEP_ACCESS;
		if (hasProxy()) {
			request.setProxy(proxyHost, proxyPort);
		}
		request.send(req);
	}

	final boolean hasProxy() {
		return proxyHost != null;
	}

	/**
	 * JavaScript and DOM storage on, caching off so each authorize page loads fresh; page and
	 * chrome events go to the site clients, which receive this OAuthClient.
	 */
	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new SiteWebViewClient(this));
		webView.setWebChromeClient(new SiteChromeClient(this));
	}

	@Override
	public void onStart() {

	}

	public void setListener(OAuthListener _listener) {
		listener = _listener;
	}

	final void notifyListener() {
		if (listener != null) {
			listener.onAuthorized(this);
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onError();
		}
	}

	/**
	 * Only stored here; it is applied to the shared HttpRequest at the next start, so it must be
	 * called before start.
	 */
	public void setProxy(String proxyHost2, int proxyPort2) {
		proxyHost = proxyHost2;
		proxyPort = proxyPort2;
	}

	/**
	 * Every transport error, whatever its message, becomes a plain onError for the OAuth listener.
	 */
	@Override
	public void onError(String content, BaseParser parser) {
		notifyFailure();
	}

	/**
	 * true sends a GET with query parameters, false a POST with an Authorization header; both
	 * replies come back through onResponse.
	 */
	public void start(String key, String secret, boolean usingBrowser) {
		useBrowser = usingBrowser;
		if (usingBrowser) {
			signAndGet(key, secret);
		} else {
			signAndPost(key, secret);
		}
	}

	/**
	 * Runs on HttpTask's thread; if getContent fails, in stays null and the listener gets onError.
	 */
	@Override
	public void onResponse(StatusLine status, Header[] heads,
			HttpEntity entity, BaseParser parser) {
		InputStream in = null;
		try {
			in = entity.getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in != null) {
			// Decodes with the platform default charset.
			InputStreamReader reader = new InputStreamReader(in);
			// only the first 1024 characters of the response are read
			char buf[] = new char[1024];
			int cur = 0;
			int ch = 0;
			while (cur < 1024) {
				try {
					ch = reader.read();
					// Stops at the end of the stream or at a NUL character: a 1500-character body
					// yields its first 1024, and one with a NUL at index 10 yields 10 characters.
					if (ch == -1 || ch == 0) {
						break;
					}
					buf[cur++] = (char) ch;
				} catch (IOException e) {
					e.printStackTrace();
					notifyFailure();
					return;
				}
			}
			String content = new String(buf, 0, cur);
			KxLog.logVerbose(TAG, "Auth length=" + content.length());
			// step picks the parser; with any other value the body is read and dropped with no
			// callback.
			if (step == STEP_ACCESS) {
				parseAccessToken(content);
			} else if (step == STEP_REQUEST) {
				parseRequestToken(content);
			}
		} else {
			notifyFailure();
		}
	}

	/**
	 * Null until parseRequestToken has run.
	 */
	public OAuthToken getToken() {
		return token;
	}

	public boolean isAuthorized() {
		return authorized;
	}

}
