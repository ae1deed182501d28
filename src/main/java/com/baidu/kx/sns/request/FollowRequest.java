/*
 * Base for building the follow call. A subclass turns a user id into an HTTP request, and the
 * parser given at construction reads the reply.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Follows a user; the reply is the followed user.
 */
public abstract class FollowRequest {
    protected final BaseParser parser;

    protected FollowRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * Only builds the request; sending it is left to the caller.
     */
    public abstract HttpUriRequest buildRequest(long userId, BaseSite site);
}
