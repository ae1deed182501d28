/*
 * Holds the two ways the request subclasses reach the API. get signs the URL itself and puts
 * everything in the query, while post sends the parameters as a form and signs through a header.
 * Both take the base address and the OAuth credentials from the same BaseSite getters, so the site
 * must hold a current access token and secret before any request is built. isValidText is the one
 * text check shared by status posts and comments.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.util.OAuthSigner;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds the OAuth-signed calls of the Sina API for the request classes. The API base is the
 * site's account key; the consumer key and secret are the site's uid and app key, and the token is
 * the logged-in user's.
 */
final class SinaApi {
    /**
     * The constructor is private and the class has only static helpers, so it is never
     * instantiated.
     */
    private SinaApi() {
    }

    /**
     * A GET with the parameters and the oauth fields in the query. Values are URL-encoded in the
     * query, as they are signed.
     */
    static HttpUriRequest get(String path, List<NameValuePair> params, BaseSite site) {
        String url = OAuthSigner.buildSignedUrl(site.getAccountKey() + path, params, site.getUid(),
                site.getAppKey(), site.getCurrentAccessToken(), site.getCurrentAccessSecret());
        return new HttpGet(url);
    }

    /**
     * A POST with the parameters as a UTF-8 form body and the oauth fields in the Authorization
     * header.
     */
    static HttpUriRequest post(String path, List<NameValuePair> params, BaseSite site) {
        String url = site.getAccountKey() + path;
        HttpPost post = new HttpPost(url);
        // The same params list is encoded into the body and passed to the signer, so the signature
        // covers exactly the form fields that are sent.
        post.setEntity(new UrlEncodedFormEntity(params, Charset.forName("UTF-8")));
        OAuthSigner.addAuthorizationHeader(url, post, params, site.getUid(), site.getAppKey(),
                site.getCurrentAccessToken(), site.getCurrentAccessSecret());
        return post;
    }

    /**
     * Sina counts a status in characters and allows 140 at most.
     */
    static boolean isValidText(String text) {
        // Blank text is refused, but the length counts the untrimmed text in UTF-16 chars. For
        // example, "  hi  " (6 chars) passes, while 141 chars fail even if the last one is a
        // space.
        return text != null && text.trim().length() > 0 && text.length() <= 140;
    }
}
