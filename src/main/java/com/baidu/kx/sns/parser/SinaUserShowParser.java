/*
 * Parses a single user profile object into a new User and stores it in the site under its id;
 * returns true once the user is stored and false for null input.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserShowParser extends SinaBasicParser {
    private static final String TAG = "SinaUserShowParser";
    
    @Override
    protected boolean parseBody(String in, BaseSite site) 
            throws JSONException {
        
        if (in == null)
            return false;
        
        JSONObject json = new JSONObject(in);
        User user = new User();
        if (parseUser(json, user)) {
            site.putUser(user.getId(), user);
            return true;
        }
        return false;
    }
}
