/*
 * Base for building a status-comment call. The caller checks the input with isValid, builds the
 * request with buildRequest, and reads the reply with the parser given here.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Comments on a status.
 */
public abstract class CommentRequest {
    protected final BaseParser parser;

    protected CommentRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    public abstract boolean isValid(String blogId, String text);

    /**
     * Returns the request without sending it; executing it is left to the caller.
     */
    public abstract HttpUriRequest buildRequest(String blogId, String text, BaseSite site)
            throws IOException;
}
