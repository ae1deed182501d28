/*
 * Maps Sina JSON objects onto Blog and User instances for the concrete parsers, which implement
 * parseBody and call parseBlog and parseUser on each object they read. Both helpers return false
 * only for a null argument. A missing required key raises JSONException from the org.json getters
 * and ends the caller's parse.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared blog and user parsing for the Sina parsers.
 *
 */
public abstract class SinaBasicParser extends BaseParser {

    @Override
    abstract protected boolean parseBody(String in, BaseSite site) throws JSONException;


    public boolean parseBlog(JSONObject json, Blog out) throws JSONException {
    	
    	if (out == null || json == null) {
    		return false;
    	}
    	 
    	// Date(String) throws IllegalArgumentException on text it cannot parse; that exception is
    	// logged and createdAt is left unset, so a bad date does not reject the blog.
    	try {
    		out.setCreatedAt(new Date(json.getString("created_at")));
    	} catch (IllegalArgumentException e) {
    		KxLog.logVerbose(
    				"SinaBasicParser.parseBlog",
    				"IllegalArgumentException:" + e.toString() + ",errordata:"
    						+ json.getString("created_at"));
    	}
    	out.setId((json.getLong("id")));
    	out.setText(json.getString("text"));
    	out.setSource(json.getString("source"));
    	// optString yields an empty string for a missing picture key, so these three reads never
    	// throw.
    	out.setPics(json.optString("thumbnail_pic"),
    			json.optString("bmiddle_pic"),
    			json.optString("original_pic"));

        return true;
    }

    /**
     * Parses a user object.
     *
     * @param json
     * @param out
     * @return
     */
    public boolean parseUser(JSONObject json, User out)
            throws JSONException {

        if (out == null) {
            return false;
        }
        if (json == null) {
            return false;
        }
        
        // Every field here is required: a missing key throws JSONException before the remaining
        // setters run, leaving out partly filled.
        out.setId(json.getLong("id"));
        out.setScreenName(json.getString("screen_name"));
        out.setName(json.getString("name"));
        out.setLocation(json.getString("location"));
        out.setDescription(json.getString("description"));
        out.setUrl(json.getString("url"));
        out.setProfileImageUrl(json.getString("profile_image_url"));

        out.setGender(json.getString("gender"));
        out.setFollowersCount(json.getLong("followers_count"));
        out.setFriendsCount(json.getLong("friends_count"));
        out.setBlogsCount(json.getLong("statuses_count"));
        out.setFavouritesCount(json.getLong("favourites_count"));
        // Unlike in parseBlog, an unparseable created_at is not caught here, so the
        // IllegalArgumentException reaches the caller.
        out.setCreatedAt(new Date(json.getString("created_at")));
        out.setFollowing(json.getBoolean("following"));
        out.setVerified(json.getBoolean("verified"));

        return true;
    }
}
