/*
 * Builds the home-timeline refresh as a signed GET with no parameters of its own, so the query
 * carries only the oauth fields.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * GET statuses/friends_timeline.json; the reply is the newest statuses of the home timeline.
 */
public class SinaRefreshRequest extends RefreshRequest {
    public SinaRefreshRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(BaseSite site) {
        // Uses the same path as SinaPageRequest but without page or count, and passes an empty
        // list rather than null for the signer to read.
        return SinaApi.get("/statuses/friends_timeline.json", new ArrayList<NameValuePair>(), site);
    }
}
