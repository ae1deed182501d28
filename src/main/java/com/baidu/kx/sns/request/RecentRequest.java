/*
 * Base for fetching counts for several statuses in one call. The ids travel as a single string,
 * and the parser given here reads the reply.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Repost and comment counts of the statuses given as comma-separated ids.
 */
public abstract class RecentRequest {
    protected final BaseParser parser;

    protected RecentRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * blogIds is passed as one value, for example "11,12", and is not split or checked here.
     */
    public abstract HttpUriRequest buildRequest(String blogIds, BaseSite site);
}
