/*
 * Base for home-timeline pages addressed by page number. A subclass maps page and size onto the
 * site's parameters, and the parser given here reads the statuses.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * One page of the logged-in user's home timeline.
 */
public abstract class PageRequest {
    protected final BaseParser parser;

    protected PageRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * page numbers the page and size is how many statuses it holds; SinaPageRequest sends size as
     * count.
     */
    public abstract HttpUriRequest buildRequest(int page, int size, BaseSite site);
}
