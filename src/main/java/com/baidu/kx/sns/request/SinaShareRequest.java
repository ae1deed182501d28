/*
 * Builds a status post. isValid applies the shared text check, and buildRequest posts the text as
 * the status form field through SinaApi.post.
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
 * POST statuses/update.json with status; the reply is the new status.
 */
public class SinaShareRequest extends ShareRequest {
    public SinaShareRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public boolean isValid(String text) {
        return SinaApi.isValidText(text);
    }

    @Override
    public HttpUriRequest buildRequest(String text, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The text is sent as given, untrimmed; buildRequest does not call isValid, so callers run
        // that check first.
        params.add(new BasicNameValuePair("status", text));
        return SinaApi.post("/statuses/update.json", params, site);
    }
}
