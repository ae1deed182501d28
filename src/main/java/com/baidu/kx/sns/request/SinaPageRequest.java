/*
 * Builds one page of the home timeline as a signed GET, where the generic size argument becomes
 * the API's count parameter.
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
 * GET statuses/friends_timeline.json with page and count.
 */
public class SinaPageRequest extends PageRequest {
    public SinaPageRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(int page, int size, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both values are sent unchanged; for example, page 2 with size 20 queries page=2 and
        // count=20.
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("count", String.valueOf(size)));
        return SinaApi.get("/statuses/friends_timeline.json", params, site);
    }
}
