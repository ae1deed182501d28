/*
 * Base for requests that page through the users someone follows. The cursor chooses the page and
 * count its size, and the parser given here reads each reply.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * One page of the users a user follows, addressed by cursor (-1 for the first page).
 */
public abstract class FriendsRequest {
    protected final BaseParser parser;

    protected FriendsRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * The cursor is an int here, so a cursor returned by a reply must fit in int range to be
     * passed back in.
     */
    public abstract HttpUriRequest buildRequest(long userId, int cursor, int count, BaseSite site);
}
