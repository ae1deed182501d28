/*
 * Builds one user's recent statuses as a signed GET; TimelineRequest's count argument goes
 * straight into the count parameter.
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
 * GET statuses/user_timeline.json with user_id and count; the reply is the statuses, newest first.
 */
public class SinaTimelineRequest extends TimelineRequest {
    public SinaTimelineRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(long userId, int count, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both numbers are written in decimal; for example, userId 42 with count 20 gives
        // user_id=42 and count=20 in the query.
        params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return SinaApi.get("/statuses/user_timeline.json", params, site);
    }
}
