/*
 * Base for one user's timeline. A subclass maps the user id and count onto the site's call, and
 * the parser given here reads the statuses.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The newest statuses of one user; count is how many.
 */
public abstract class TimelineRequest {
    protected final BaseParser parser;

    protected TimelineRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * Only builds the request; sending it is left to the caller.
     */
    public abstract HttpUriRequest buildRequest(long userId, int count, BaseSite site);
}
