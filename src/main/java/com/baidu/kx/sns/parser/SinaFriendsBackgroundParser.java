/*
 * Parses a page of users from the "users" array, builds a new User for each entry, stores it in
 * the site by id, then records the page's cursors on the site.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaFriendsBackgroundParser extends SinaBasicParser {
    private static final String TAG = "SinaFriendsBackgroundParser";
    
    @Override
    protected boolean parseBody(String in, BaseSite site) 
            throws JSONException {
        
        if (in == null)
            return false;

        JSONObject json = new JSONObject(in);
        JSONArray jUsers = json.getJSONArray("users");
        // An empty page returns false before the cursors are read, so the site's cursor values
        // stay as they were.
        if (jUsers == null || jUsers.length() == 0)
            return false;
        
        int usersLength = jUsers.length();
        for (int i = 0; i < usersLength; ++i) {
            JSONObject obj = jUsers.getJSONObject(i);
            if (null == obj) {
                continue;
            }
            User u = new User();
            if (parseUser(obj, u)) {
                site.putUser(u.getId(), u);
            }
        }
        
        // previous_cursor goes to setRequestLimit and next_cursor goes to setPendingPages; getInt
        // throws JSONException if either key is absent.
        site.setRequestLimit(json.getInt("previous_cursor"));
        site.setPendingPages(json.getInt("next_cursor"));

        // Each element is then replaced with null, so the array no longer references the parsed
        // objects.
        for (int i = 0; i < usersLength; ++i)
            jUsers.put(i, null);

        return true;
    }
}
