/*
 * Builds one page of the followed-users list as a signed GET, writing all three numbers in decimal
 * into the query through SinaApi.get.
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
 * GET statuses/friends.json with user_id, cursor and count; the reply is {users, previous_cursor,
 * next_cursor}, next_cursor 0 on the last page.
 */
public class SinaFriendsRequest extends FriendsRequest {
    public SinaFriendsRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(long userId, int cursor, int count, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        // The cursor is sent as given, so -1 for the first page goes out as cursor=-1; a later
        // page passes the next_cursor from the previous reply.
        params.add(new BasicNameValuePair("cursor", String.valueOf(cursor)));
        // count is not bounded here; any int the caller gives is sent.
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return SinaApi.get("/statuses/friends.json", params, site);
    }
}
