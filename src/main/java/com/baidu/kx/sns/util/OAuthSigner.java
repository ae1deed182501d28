/*
 * Signs requests with OAuth 1.0 HMAC-SHA1 in one of two ways: buildSignedUrl appends every
 * protocol parameter and the signature to a GET URL, and addAuthorizationHeader adds them as an
 * Authorization header on an HttpUriRequest. Both gather "name=value" strings for nonce, signature
 * method, timestamp, consumer key, version, token and the caller's parameters into a sorted set.
 * They turn that set into a base string with buildSignatureBaseString and sign it with hmacSha1,
 * keyed by the two secrets. Each call draws a fresh nonce and timestamp and writes exactly those
 * values next to the signature, so the server can rebuild the same base string. The class keeps no
 * mutable state.
 */
package com.baidu.kx.sns.util;

import android.net.Uri;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

public class OAuthSigner {
    /**
     * Each parameter name below is used twice per call, once in a sorted signing entry and once
     * when writing the URL or header, so changing one here changes both sides together.
     */
    public static final String tokenKey = "oauth_token"; // Oauth token
    public static final String verifierKey = "oauth_verifier";

    public static final String nonceKey = "oauth_nonce"; // 随机数
    public static final String callbackKey = "oauth_callback"; // 回调地址

    public static final String signatureMethodKey = "oauth_signature_method"; // 签名方法
    public static final String timestampKey = "oauth_timestamp"; // 时间戳（秒）
    public static final String consumerKeyKey = "oauth_consumer_key"; // 第三方appkey

    public static final String versionKey = "oauth_version"; // 版本号
    public static final String signatureKey = "oauth_signature"; // 签名
    public static final String signatureMethodValue = "HMAC-SHA1"; // OAUTH签名方式
    public static final String versionValue = "1.0"; // Oauth版本
    /**
     * Joins name and value inside the signing entries; the URL and header writers append '='
     * literally instead.
     */
    public static final char equalsSign = '='; // 等号

    // OAuth 消息头
    public final static String authorizationHeader = "Authorization";
    /**
     * The trailing space separates the scheme word from the first parameter, giving a value such
     * as OAuth oauth_nonce="...", ...
     */
    public final static String authorizationPrefix = "OAuth ";

    // 生成随机数
    public static String generateNonce() {
        // A new Random per call; each of the 18 characters comes from a 36-character set of
        // lowercase letters and digits, so the nonce needs no URL encoding wherever it is written.
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        int length = str.length();
        for (int i = 0; i < 18; i++) {
            buf.append(str.charAt(random.nextInt(length)));
        }
        return buf.toString();
    }

    // 获得hmac-sha1 签名
    public static String hmacSha1(String value, String key) {
        Mac mac;
        byte[] rawHmac = null;
        try {
            // The Mac is looked up before the null check, so null arguments return null only after
            // the algorithm lookup has succeeded.
            mac = Mac.getInstance("HmacSHA1");
            if (key == null || value == null) {
                return null;
            }
            // Key and value bytes use the platform default charset.
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            mac.init(secretKey);
            byte[] valueBytes = value.getBytes();
            rawHmac = mac.doFinal(valueBytes);

        } catch (InvalidKeyException e) {
            // A rejected key returns null here; a missing HmacSHA1 algorithm leaves rawHmac null
            // and also ends in null below.
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException ignore) {
        }
        // Flag 2 is Base64.NO_WRAP, so the 20-byte HMAC becomes one 28-character string with no
        // line terminator.
        return rawHmac != null ? Base64.encodeToString(rawHmac, 2) : null;
    }

    /**
     * Returns url followed by the six oauth_ parameters, the caller's parameters and finally
     * oauth_signature, always signed as GET; parameters already in url's query stay in place but
     * are included in the signature.
     */
    public static String buildSignedUrl(String url, List<NameValuePair> parameters,
                                        String consumer, String consumerSecret, String token, String tokenSecret) {

        // TreeSet orders the entries as whole strings, which gives the base string its sorted
        // parameter order, and keeps only one copy of an entry that exactly repeats another.
        SortedSet<String> signParams = new TreeSet<String>();

        String nonce = generateNonce();
        // Milliseconds divided by 1000 give whole seconds, e.g. 1234567890123 ms becomes
        // "1234567890".
        String timestamp = new Date().getTime() / 1000 + "";
        signParams.add(nonceKey + equalsSign + nonce);
        signParams.add(signatureMethodKey + equalsSign + signatureMethodValue);
        signParams.add(timestampKey + equalsSign + timestamp);
        signParams.add(consumerKeyKey + equalsSign + consumer);
        signParams.add(versionKey + equalsSign + versionValue);
        signParams.add(tokenKey + equalsSign + token);

        if (parameters != null) {
            for (int i = 0; i < parameters.size(); i++) {
                // Values are URL-encoded here for signing, and the same way further down when
                // appended to the URL.
                String item = parameters.get(i).getName() + equalsSign
                        + URLEncoder.encode(parameters.get(i).getValue());
                signParams.add(item);
            }
        }
        Uri uri = Uri.parse(url);
        String baseUrl = new String(url);
        String query = uri.getEncodedQuery();
        if (query != null) {
            if (query.contains("&")) {
                String[] queries = uri.getEncodedQuery().split("&");
                if (queries != null) {
                    for (String item : queries) {
                        signParams.add(item);
                    }
                }
            } else {
                // A query with no '&' is a single item and goes in whole.
                signParams.add(query);
            }
            baseUrl = baseUrl.substring(0, url.indexOf('?'));
        }
        // The method is fixed to GET, so the returned URL must be sent with GET for the server's
        // base string to match.
        String baseString = buildSignatureBaseString(signParams, "GET", baseUrl);
        // The signing key is the URL-encoded consumer secret, '&', then the token secret as passed
        // in.
        String signString = URLEncoder.encode(consumerSecret) + "&" + tokenSecret;
        String signature = OAuthSigner.hmacSha1(baseString, signString);

        StringBuilder urlStringBuilder = new StringBuilder(url);
        // '?' starts a new query; otherwise '&' continues the existing one, keeping the original
        // parameters in front.
        if (!url.contains("?")) {
            urlStringBuilder.append('?');
        } else {
            urlStringBuilder.append('&');
        }
        // These values are written without encoding; the nonce and the fixed method and version
        // values hold only URL-safe characters.
        urlStringBuilder.append(nonceKey).append('=').append(nonce + "&");
        urlStringBuilder.append(signatureMethodKey).append('=')
                .append(signatureMethodValue + '&');
        urlStringBuilder.append(timestampKey).append('=').append(timestamp + "&");
        urlStringBuilder.append(consumerKeyKey).append('=').append(consumer + "&");
        urlStringBuilder.append(versionKey).append('=').append(versionValue + '&');

        urlStringBuilder.append(tokenKey).append('=').append(token + "&");

        // Each pair ends with '&', which the signature written last then follows.
        if (parameters != null) {
            for (int i = 0; i < parameters.size(); i++) {
                urlStringBuilder.append(parameters.get(i).getName() + "=");
                urlStringBuilder.append(URLEncoder.encode(parameters.get(i).getValue()) + "&");
            }
        }
        // Base64 output can contain '+', '/' and '=', so the signature is URL-encoded; being last,
        // it takes no trailing '&'.
        urlStringBuilder.append(signatureKey).append('=').append(URLEncoder.encode(signature));
        return urlStringBuilder.toString();
    }

    // 构建签名base
    public static String buildSignatureBaseString(SortedSet<String> params,
                                                  String httpMethod, String requestURL) {
        StringBuilder base = new StringBuilder(httpMethod).append('&').append(
                URLEncoder.encode(requestURL)).append('&');
        StringBuilder paramBuilder = new StringBuilder("");
        for (String item : params) {
            paramBuilder.append(item).append('&');
        }
        // Drops the trailing '&'; an empty set would make this deleteCharAt(-1) and throw, so
        // params must be non-empty, and both callers add six entries first.
        paramBuilder.deleteCharAt(paramBuilder.length() - 1);
        // The joined string is encoded as a whole, so values already percent-encoded are encoded
        // again, e.g. "%20" becomes "%2520".
        base.append(URLEncoder.encode(paramBuilder.toString()));
        return base.toString();
    }

    /**
     * Signs with the request's own HTTP method and adds the result as a header; url is the base
     * URL unchanged, and the caller's parameters are only signed, never added to the request here.
     */
    public static void addAuthorizationHeader(String url, HttpUriRequest request,
                                              List<NameValuePair> parameters, String consumer, String consumerSecret,
                                              String token, String tokenSecret) {

        SortedSet<String> signParams = new TreeSet<String>();

        String nonce = generateNonce();
        String timestamp = new Date().getTime() / 1000 + "";
        signParams.add(nonceKey + equalsSign + nonce);
        signParams.add(signatureMethodKey + equalsSign + signatureMethodValue);
        signParams.add(timestampKey + equalsSign + timestamp);
        signParams.add(consumerKeyKey + equalsSign + consumer);
        signParams.add(versionKey + equalsSign + versionValue);

        signParams.add(tokenKey + equalsSign + token);

        if (parameters != null) {
            for (int i = 0; i < parameters.size(); i++) {
                String item = parameters.get(i).getName() + equalsSign
                        + URLEncoder.encode(parameters.get(i).getValue());
                signParams.add(item);
            }
        }
        // Unlike buildSignedUrl, a query inside url is neither split into the set nor stripped, so
        // it stays inside the encoded base URL.
        String baseString = buildSignatureBaseString(signParams, request.getMethod(),
                url);
        String signString = URLEncoder.encode(consumerSecret) + "&" + tokenSecret;
        String signature = OAuthSigner.hmacSha1(baseString, signString);

        // Each value is quoted and followed by ", ", except the signature, which closes the list.
        StringBuilder authorBuilder = new StringBuilder("");
        authorBuilder.append(nonceKey + "=\"").append(nonce + "\", ");
        authorBuilder.append(signatureMethodKey + "=\"").append(
                signatureMethodValue + "\", ");
        authorBuilder.append(timestampKey + "=\"").append(timestamp + "\", ");
        authorBuilder.append(consumerKeyKey + "=\"").append(consumer + "\", ");
        authorBuilder.append(versionKey + "=\"").append(versionValue + "\", ");
        authorBuilder.append(tokenKey + "=\"").append(token + "\", ");

        authorBuilder.append(signatureKey).append("=\"").append(
                URLEncoder.encode(signature)).append("\"");

        // addHeader appends rather than replaces, so calling this twice on one request leaves two
        // Authorization headers.
        request.addHeader(authorizationHeader, authorizationPrefix
                + authorBuilder.toString());
    }

}
