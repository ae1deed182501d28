/*
 * Builds the follow call by posting the numeric user id as a form field through SinaApi.post,
 * which signs it.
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
 * POST friendships/create.json with user_id; the reply is the followed user.
 */
public class SinaFollowRequest extends FollowRequest {
    public SinaFollowRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(long userId, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The long is written in decimal with no range check, so an id of 0 is sent as user_id=0.
        params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        return SinaApi.post("/friendships/create.json", params, site);
    }
}
