/*
 * Base for the newest-statuses call, which needs only the site to build. The parser given here
 * reads the reply.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The newest statuses of the logged-in user's home timeline.
 */
public abstract class RefreshRequest {
    protected final BaseParser parser;

    protected RefreshRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * Takes no paging or count arguments, and SinaRefreshRequest sends none.
     */
    public abstract HttpUriRequest buildRequest(BaseSite site);
}
