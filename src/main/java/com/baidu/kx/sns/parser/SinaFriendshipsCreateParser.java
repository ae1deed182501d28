/*
 * Handles the single user object returned for a follow action: logs the raw text, parses it into a
 * new User, and stores it in the site under its id.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaFriendshipsCreateParser extends SinaBasicParser {

    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {

    	KxLog.logVerbose("SinaFriendshipsCreateParser", in);

        JSONObject json = new JSONObject(in);
        User u = new User();
        if (!parseUser(json, u)) {
            return false;
        }

        site.putUser(u.getId(), u);
        return true;
    }
}
