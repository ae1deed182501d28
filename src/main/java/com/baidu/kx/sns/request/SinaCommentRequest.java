/*
 * Builds the comment call from a status id and text. isValid needs a non-empty id and text that
 * passes SinaApi.isValidText, and buildRequest posts both as form fields through SinaApi.post,
 * which signs them.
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
 * POST statuses/comment.json with id and comment; the reply is the comment with its user.
 */
public class SinaCommentRequest extends CommentRequest {
    public SinaCommentRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public boolean isValid(String blogId, String text) {
        // A null or empty id fails before the text is looked at; the id's format is not checked.
        return blogId != null && blogId.length() > 0 && SinaApi.isValidText(text);
    }

    @Override
    public HttpUriRequest buildRequest(String blogId, String text, BaseSite site) {
        // buildRequest does not call isValid itself, so text that is too long is still built into
        // a request.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", blogId));
        params.add(new BasicNameValuePair("comment", text));
        return SinaApi.post("/statuses/comment.json", params, site);
    }
}
