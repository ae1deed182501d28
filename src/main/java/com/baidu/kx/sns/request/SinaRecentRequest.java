/*
 * Builds the counts lookup as a signed GET whose only parameter, ids, is the caller's string.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * GET statuses/counts.json with ids; the reply is [{id, comments, rt}].
 */
public class SinaRecentRequest extends RecentRequest {
    public SinaRecentRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(String blogIds, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The string goes out as a single value; nothing here splits it, and an empty string still
        // produces a request.
        params.add(new BasicNameValuePair("ids", blogIds));
        return SinaApi.get("/statuses/counts.json", params, site);
    }
}
