/*
 * Parses a JSON user object into the site's current user, then saves the site's user data with
 * type 0 for a SinaSite and -1 otherwise, even when parsing returned false.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SinaSite;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserParser extends SinaBasicParser {
    @Override
	protected boolean parseBody(String in, BaseSite site) throws JSONException {

        JSONObject json = new JSONObject(in);

        boolean result = parseUser(json, site.getCurrentUser());

        int type = (site instanceof SinaSite) ? 0 : -1;

        site.saveUserData(site.getContext(), type);
        return result;
    }
}
