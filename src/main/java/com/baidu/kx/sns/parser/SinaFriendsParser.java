/*
 * Walks a page of users the same way as the background friends parser. The difference is that an
 * entry whose id is already in the site updates that User object in place instead of replacing it.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaFriendsParser extends SinaBasicParser {
    private static final String TAG = "SinaFriendsParser";
    
    @Override
    protected boolean parseBody(String in, BaseSite site) 
            throws JSONException {
        
        if (in == null)
            return false;

        JSONObject json = new JSONObject(in);
        JSONArray jUsers = json.getJSONArray("users");
        if (jUsers == null || jUsers.length() == 0)
            return false;
        
        int usersLength = jUsers.length();
        for (int i = 0; i < usersLength; ++i) {
            JSONObject obj = jUsers.getJSONObject(i);
            if (null == obj) {
                continue;
            }
            // The id is read first so an existing User can be reused; parseUser then overwrites
            // its profile fields, and anything else it holds, such as blogs, is kept.
            User u = site.getUser(obj.getLong("id"));
            if (u == null) {
                u = new User();
            }else{
            	KxLog.logVerbose(TAG, "SinaFriendsParser.User is not null and index is:" + i);	
            }
            
            if (parseUser(obj, u)) {
                site.putUser(u.getId(), u);
            }
        }
        
        // Cursors are handled as in the background variant: absent keys throw, and an empty page
        // never reaches this point.
        site.setRequestLimit(json.getInt("previous_cursor"));
        site.setPendingPages(json.getInt("next_cursor"));

        for (int i = 0; i < usersLength; ++i)
            jUsers.put(i, null);

        return true;
    }
}
