/*
 * Every public call ends in send(), which builds a new DefaultHttpClient for each request with
 * connect and read timeouts of one minute and turns any exception into null. statusOf() and
 * contentOf() then reduce the response to a status code or a body stream. The GET helpers build an
 * HttpGet from the url, and the POST helpers build a utf-8 form body or a raw byte body with
 * headers. No client, connection or other state is shared between calls.
 */
package com.baidu.sim.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Static HTTP helpers over HttpClient, with the timeouts of KxHttpClient. Failures are only
 * logged: calls returning a response or a stream give null, calls returning a status give 0.
 */
public class HttpClientUtil {
    private static final String TAG = "HttpClientUtil";
    /**
     * 60000 ms, for both the connect timeout and the socket read timeout.
     */
    public static final int CONNECT_TIMEOUT = 1 * 60 * 1000;
    public static final int READ_TIMEOUT = 1 * 60 * 1000;

    /**
     * The response entity is left unread here; the caller decides whether to consume it or stream
     * it.
     */
    private static HttpResponse send(HttpUriRequest request) {
        try {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
            HttpClient client = new DefaultHttpClient(params);
            // Any failure here or in the log line below, such as a timeout or an unknown host,
            // returns null.
            HttpResponse response = client.execute(request);
            KxLog.logDebug(TAG, request.getMethod() + " " + request.getURI() + ": "
                    + response.getStatusLine().getStatusCode());
            return response;
        } catch (Exception e) {
            KxLog.logVerbose(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
            return null;
        }
    }

    // the status code of a response whose body is not wanted; 0 without a response
    private static int statusOf(HttpResponse response) {
        if (response == null) {
            return 0;
        }
        try {
            // Consuming the entity reads the body to its end so its connection can be let go; if
            // that read fails, the status is still returned.
            EntityUtils.consume(response.getEntity());
        } catch (IOException e) {
            KxLog.logVerbose(TAG, e.toString());
        }
        return response.getStatusLine().getStatusCode();
    }

    // the body of a 200 response; null otherwise
    private static InputStream contentOf(HttpResponse response) {
        if (response == null) {
            return null;
        }
        // Any other status, such as 404 or a redirect, has its body consumed and dropped, so
        // callers only ever get a 200 body.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            statusOf(response);
            return null;
        }
        try {
            HttpEntity entity = response.getEntity();
            // The caller owns the returned stream and must close it; a 200 response with no entity
            // gives null.
            return entity != null ? entity.getContent() : null;
        } catch (IOException e) {
            KxLog.logVerbose(TAG, e.toString());
            return null;
        }
    }

    /**
     * Null params give an empty form body. UrlEncodedFormEntity url-encodes each name and value as
     * utf-8.
     */
    private static HttpPost formPost(String url, HashMap<String, String> params)
            throws UnsupportedEncodingException {
        HttpPost post = new HttpPost(url);
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
        return post;
    }

    /**
     * GET of the url; the status code, or 0 when no response came.
     */
    public static int checkUrlStatus(String url) {
        // For example, a missing page gives 404 and an unreachable host gives 0.
        return statusOf(doGet(url));
    }

    public static int getStatusCode(String url) {
        // Same result as checkUrlStatus().
        return checkUrlStatus(url);
    }

    /**
     * GET of the url; the response, or null when none came.
     */
    public static HttpResponse doGet(String url) {
        try {
            return send(new HttpGet(url));
        } catch (IllegalArgumentException e) {
            KxLog.logVerbose(TAG, "bad url " + url);
            return null;
        }
    }

    public static HttpResponse execute(String url) {
        // Same as doGet().
        return doGet(url);
    }

    /**
     * Form POST (utf-8) of the params; the response, or null when none came.
     */
    public static HttpResponse postForResponse(String url, HashMap<String, String> params) {
        try {
            return send(formPost(url, params));
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "postForResponse " + url + ": " + e);
            return null;
        }
    }

    /**
     * Form POST (utf-8) of the params; the status code, or 0 when no response came.
     */
    public static int postForStatus(String url, HashMap<String, String> params) {
        // For example, a server that accepts the form gives 200 and a failed connection gives 0.
        return statusOf(postForResponse(url, params));
    }

    /**
     * POST of the bytes as the body, with the params as request headers (as KxHttpClient.postBytes
     * does); the status code, or 0 when no response came.
     */
    public static int postBytes(String url, byte[] bytes, HashMap<String, String> params) {
        HttpPost post;
        try {
            post = new HttpPost(url);
        } catch (IllegalArgumentException e) {
            KxLog.logVerbose(TAG, "bad url " + url);
            return 0;
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // One header is added per map entry, with the header name taken as the key.
                post.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A null array is sent as an empty body of length 0.
        post.setEntity(new ByteArrayEntity(bytes != null ? bytes : new byte[0]));
        return statusOf(send(post));
    }

    /**
     * Form POST (utf-8) of the params; the body of a 200 response, otherwise null.
     */
    public static InputStream getInputStreamByPost(String url, HashMap<String, String> params) {
        // Null when the POST failed or the status was not 200.
        return contentOf(postForResponse(url, params));
    }

    /**
     * GET of the url with the params appended as its query; the body of a 200 response, otherwise
     * null.
     */
    public static InputStream getStreamWithParams(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            char separator = url.indexOf('?') == -1 ? '?' : '&';
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "utf-8"))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "utf-8"));
                    // Only the first pair can use '?'; every later pair is joined with '&'.
                    separator = '&';
                }
            } catch (UnsupportedEncodingException e) {
                KxLog.logVerbose(TAG, e.toString());
                return null;
            }
        }
        // Pairs follow HashMap iteration order, so their order in the query is not fixed.
        return contentOf(doGet(sb.toString()));
    }
}
