/*
 * Builds signed URLs for the file relay and runs the roster account requests over HTTP. Each file
 * URL builder joins its parameters with underscores and hashes the string with MD5. It appends a
 * fixed suffix, hashes again and puts the result in the d query parameter. The host comes from
 * DebugSettings when that is set, and from a built-in default otherwise. The roster calls post
 * action, username, password and the device IMEI as seed to a base URL chosen the same way;
 * uploads are gzip-compressed and downloads are decompressed.
 */
package com.baidu.sim.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;

public class NetSyncUtil {

    /**
     * getAccount returns this when no response arrives, so callers can tell a missing network
     * apart from an HTTP status or a body.
     */
    public final static String NO_NET = "no_net";
    
    private static final String LOG_TAG = "UtilNetSync";

    /**
     * @param url
     *            File key
     * @param s1
     *            File option 1
     * @param s
     *            File option 2
     * @param sc
     *            File sign string
     * @param ua
     *            File user-agent
     * @param t
     *            File type
     * @param k
     *            File key
     */
    public static String buildFileUrl(String url, int s1, int s,
            String sc, String ua, String t, String k) {
        // The signature order is url, s1, s, t, sc, ua, k, which differs from the query order. For
        // example, url abc, s1 1, s 2, t img, sc x, ua u and k key give abc_1_2_img_x_u_key. The
        // server has to build the same string, so neither the order nor the separator can change.
        String baseSignature = url + "_" + s1 + "_" + s + "_" + t + "_" + sc
                + "_" + ua + "_" + k;
        Md5Util md5 = new Md5Util();
        String md5BaseSignature = md5.md5(baseSignature);

        // The first hash gets a fixed suffix and is hashed again, and d carries only this second
        // hash.
        md5BaseSignature = md5BaseSignature + "kxXXXX";
        md5BaseSignature = md5.md5(md5BaseSignature);

        String host = DebugSettings.getInstance().getHttpFileUrl();
        host = host == null ? "http://relay.sync.example" : host;
        StringBuffer sb = new StringBuffer(host);
        sb.append("/file-");
        sb.append(url);
        sb.append("?s1=");
        sb.append(s1);
        sb.append("&s=");
        sb.append(s);
        sb.append("&t=");
        sb.append(t);
        sb.append("&sc=");
        sb.append(sc);
        sb.append("&ua=");
        sb.append(ua);
        sb.append("&k=");
        sb.append(k);
        sb.append("&d=");
        sb.append(md5BaseSignature);
        return sb.toString();
    }
    
    /**
     * Builds the signed file url for long sizes, without a thumbnail
     */
    public static String buildFileUrlLong( String url, long s1, long s,
            String sc, String ua, String t, String k )
    {
    	// Signs the same way as buildFileUrl, but with long sizes and no thumbnail parameter.
    	return buildFileUrlWithThumb(url, s1, s, sc, ua, t, k, null);
    }
    
    /**
     * Builds the signed file url for long sizes; sc and the thumbnail
     * are optional here
     */
    public static String buildFileUrlWithThumb( String url, long s1, long s,
    		String sc, String ua, String t, String k, String thumb )
    {
    	// A null sc is signed as an empty segment, which leaves two adjacent underscores, and the
    	// sc parameter is then left out of the query.
    	if(sc == null)
    		sc = "";
		
        String baseSignature = url + "_" + s1 + "_" + s + "_" + t + "_" + sc + "_" + ua + "_" + k;
        Md5Util md5 = new Md5Util();
        String md5BaseSignature = md5.md5(baseSignature);

        md5BaseSignature = md5BaseSignature + "kxXXXX";
        md5BaseSignature = md5.md5(md5BaseSignature);

        String host = DebugSettings.getInstance().getHttpFileUrl();
        host = host == null ? "http://relay.sync.example" : host;
        StringBuffer sb = new StringBuffer();
        sb.append(host);
        sb.append("/file-");
        sb.append(url);
        sb.append("?s1=");
        sb.append(s1);
        sb.append("&s=");
        sb.append(s);
        sb.append("&t=");
        sb.append(t);
        if(sc.length() > 0)
        {
	        sb.append("&sc=");
	        sb.append(sc);
        }
        sb.append("&ua=");
        sb.append(ua);
        sb.append("&k=");
        sb.append(k);
        sb.append("&d=");
        sb.append(md5BaseSignature);
        // The thumbnail is appended after d and is not part of the signature, so it can be added
        // or changed without signing again.
        if(thumb != null)
        {
        	sb.append("&th=");
        	sb.append(thumb);
        }
        final String fullBuild = sb.toString();
        KxLog.logVerbose(LOG_TAG, fullBuild);
        return fullBuild;
    }

    public static String buildSignedFileUrl(String url, String ua, int s1,
                                            int s, String t, String k) {
        // The sc slot is always empty here, so the base string has two underscores between t and
        // ua. ua comes first in the query, which does not affect the signature.
        String baseSignature = url + "_" + s1 + "_" + s + "_" + t + "_" + ""
                + "_" + ua + "_" + k;
        Md5Util md5 = new Md5Util();
        String md5BaseSignature = md5.md5(baseSignature);

        md5BaseSignature = md5BaseSignature + "kxXXXX";
        md5BaseSignature = md5.md5(md5BaseSignature);

        String host = DebugSettings.getInstance().getHttpFileUrl();
        host = host == null ? "http://relay.sync.example" : host;
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append("/file-").append(url);
        sb.append("?ua=").append(ua);
        sb.append("&s1=").append(s1);
        sb.append("&s=").append(s);
        sb.append("&t=").append(t);
        sb.append("&k=").append(k);
        sb.append("&d=").append(md5BaseSignature);
        return sb.toString();
    }
    
    public static String buildSignedFileUrlLong(String url, String ua, long s1,
            long s, String t, String k) 
    {
        // Same as buildSignedFileUrl, but with long sizes.
        String baseSignature = url + "_" + s1 + "_" + s + "_" + t + "_" + ""
                + "_" + ua + "_" + k;
        Md5Util md5 = new Md5Util();
        String md5BaseSignature = md5.md5(baseSignature);

        md5BaseSignature = md5BaseSignature + "kxXXXX";
        md5BaseSignature = md5.md5(md5BaseSignature);

        String host = DebugSettings.getInstance().getHttpFileUrl();
        host = host == null ? "http://relay.sync.example" : host;
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append("/file-").append(url);
        sb.append("?ua=").append(ua);
        sb.append("&s1=").append(s1);
        sb.append("&s=").append(s);
        sb.append("&t=").append(t);
        sb.append("&k=").append(k);
        sb.append("&d=").append(md5BaseSignature);
        return sb.toString();
    }
    
    /**
     * Builds a relay url from which the device fetches the file, with an
     * already computed signature
     * @param key file key
     * @param key2 s1
     * @param key3 s
     * @param ua ua
     * @param t t
     * @param k k
     * @param d signature
     */
    public static String buildRelayUrl(String key, int key2, int key3,
            String ua, String t, String k, String d) {
        // No hashing happens here: d is passed in already computed. The query layout matches
        // buildFileUrl without sc.
        String host = DebugSettings.getInstance().getHttpFileUrl();
        host = host == null ? "http://relay.sync.example" : host;
        StringBuffer sb = new StringBuffer(host);
        sb.append("/file-");
        sb.append(key);
        sb.append("?s1=");
        sb.append(key2);
        sb.append("&s=");
        sb.append(key3);
        sb.append("&t=");
        sb.append(t);
        sb.append("&ua=");
        sb.append(ua);
        sb.append("&k=");
        sb.append(k);
        sb.append("&d=");
        sb.append(d);
        return sb.toString();
    }

    private static String getRosterBaseUrl() {
        // A contact sync URL from DebugSettings overrides the built-in roster endpoint.
        String rosterSyncUrl = DebugSettings.getInstance().getContactSyncUrl();
        return rosterSyncUrl == null ? "http://wap.sync.example/rosterold/index.php/roster"
                : rosterSyncUrl;
    }

    private static String getWhiteListUrl(String imei) {
        String rosterSyncUrl = DebugSettings.getInstance().getCheckWhiteUrl();
        // The IMEI is appended to the path after a hyphen rather than sent as a parameter.
        return (rosterSyncUrl == null 
        		? "http://wap.sync.example/roster/index.php/clientWhiteList"
        		: rosterSyncUrl)
                + "-" + imei;

    }

    public static int checkWhiteList(String imei) {
        // Posts with no parameters, and the result is only the HTTP status from postForStatus.
        return HttpClientUtil.postForStatus(getWhiteListUrl(imei),
                new HashMap());
    }

    public static int putAccount(String userName, String password, String imei,
            String jsonData) {
        String url = getRosterBaseUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "put");
        params.put("username", userName);
        params.put("password", password);
        params.put("seed", imei);
        // The JSON body is gzip-compressed before upload; action, credentials and seed travel as
        // parameters beside it.
        byte[] inputBuf = GzipUtil.compressString(jsonData);
        return HttpClientUtil.postBytes(url, inputBuf, params);
    }

    public static String getAccount(String userName, String password,
            String imei) {
        String url = getRosterBaseUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "get");
        params.put("username", userName);
        params.put("password", password);
        params.put("seed", imei);
        HttpResponse response = HttpClientUtil.postForResponse(url, params);
        String result = null;

        // A null response is reported as the no_net marker, which is the same text as NO_NET.
        if (response == null) {
            return "no_net";
        }

        // Three kinds of result share one String: the decompressed body on status 200, the status
        // code as text otherwise, and null if reading the body fails. A body that happens to equal
        // a status code or no_net cannot be told apart from those cases.
        if (200 == response.getStatusLine().getStatusCode()) {
            byte[] gzipData = null;
            try {
                InputStream is = response.getEntity().getContent();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The body is read in 1024-byte chunks until read returns -1, and then
                // decompressed in one go.
                byte[] tmpStr = new byte[1024];
                int len = 0;
                while ((len = is.read(tmpStr)) != -1) {
                    bytes.write(tmpStr, 0, len);
                }
                gzipData = bytes.toByteArray();
            } catch (IOException e) {
                KxLog.logVerbose(LOG_TAG, "getInputStreamByPost exception:"
                        + e.getMessage());
                gzipData = null;
            }
            if (gzipData != null) {
                result = GzipUtil.decompressToString(gzipData);
            }
        } else {
            result = response.getStatusLine().getStatusCode() + "";
        }

        return result;
    }

    public static int checkPassword(String userName, String password,
            String imei) {
        String url = getRosterBaseUrl();
        try {
            userName = new String(userName.getBytes(), "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "check_pwd");
        params.put("username", userName);
        params.put("password", password);
        params.put("seed", imei);

        // Returns only the HTTP status of the check_pwd request; the body is not read.
        return HttpClientUtil.postForStatus(url, params);
    }
}
