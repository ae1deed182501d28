/*
 * Chooses between two signed GETs by the id: a positive id looks up that user, and any other id
 * asks which user owns the access token.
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
 * GET users/show.json with user_id, or account/verify_credentials.json for the token's own user
 * while the id is not known yet (0 or less, right after the OAuth sign-in).
 */
public class SinaUserInfoRequest extends UserInfoRequest {
    public SinaUserInfoRequest(BaseParser parser) {
        super(parser);
    }

    @Override
    public HttpUriRequest buildRequest(long userId, BaseSite site) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Checked before user_id is added, so the credentials call goes out with an empty
        // parameter list; ids 0 and -1 both take this branch.
        if (userId <= 0L) {
            return SinaApi.get("/account/verify_credentials.json", params, site);
        }
        // Only ids above zero reach this point.
        params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
        return SinaApi.get("/users/show.json", params, site);
    }
}
