/*
 * Base for a profile lookup by user id. SinaUserInfoRequest treats ids of zero or less as the
 * token's own user.
 */
package com.baidu.kx.sns.request;

import com.baidu.kx.sns.parser.BaseParser;
import com.baidu.kx.sns.site.BaseSite;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The profile of a user.
 */
public abstract class UserInfoRequest {
    protected final BaseParser parser;

    protected UserInfoRequest(BaseParser parser) {
        this.parser = parser;
    }

    public BaseParser getParser() {
        return parser;
    }

    public abstract HttpUriRequest buildRequest(long userId, BaseSite site);
}
