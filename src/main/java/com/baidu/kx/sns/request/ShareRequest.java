/*
 * Base for posting a status. The caller checks the text with isValid, then builds the request, and
 * the parser given here reads the reply.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Posts a new status as the logged-in user.
 */
public abstract class ShareRequest {
    protected final BaseParser parser;

    protected ShareRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    /**
     * SinaShareRequest answers this with the shared length rule in SinaApi.isValidText.
     */
    public abstract boolean isValid(String text);

    public abstract HttpUriRequest buildRequest(String text, BaseSite site);
}
