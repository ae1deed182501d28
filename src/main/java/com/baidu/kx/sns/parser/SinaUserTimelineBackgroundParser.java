/*
 * Checks whether one user has a blog newer than the last one stored locally, looking only at the
 * first status of a timeline array. When it finds one, it sets the user's blocked flag and writes
 * has-new-blog 1 through UserBlogDao. Blogs older than 72 hours never count as new.
 * SinaUserTimelineParser later clears that flag and writes 0 for its keyed user.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.KxLog;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserTimelineBackgroundParser extends SinaBasicParser {
    private static final String TAG = "SinaUserTimelineBackgroundParser";
    
    /**
     * Check whether the blog is published before the interval. 
     * @param blogDate The blog published date.
     * @return return true if this is an out-of-date blog, or return false.  
     */
    private boolean isOutdated(Date blogDate) {
        // A null date counts as recent, so such a blog is still compared against the stored id.
        if (null == blogDate) {
            return false;
        }
        KxLog.logVerbose(TAG, "weiboDate:" + blogDate.toLocaleString());
        long interval = new Date().getTime() - blogDate.getTime();
        // 259200 seconds is 72 hours. A blog 73 hours old gives 262,800,000 ms, which is above
        // 259,200,000, so it is outdated.
        if (interval > 259200 * 1000) {// 72 hours in milliseconds.
        	KxLog.logVerbose(TAG, "The blog time is out of 3days.");
            return true;
        }
        
        return false;
    }
    
    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {

        if (in == null) {
            return false;
        }
        
        JSONArray jarr = new JSONArray(in);
        if (jarr == null) {
            return false;
        }

        // user stays null on the branch that parses a fresh User, because that branch works on the
        // local u. Only the found-user and current-user paths leave user set for the notification
        // at the end.
        User user = null;
        boolean parseSuccess = false;
        // Only the newest blog is checked; the loop always ends after the first item.
        for (int i = 0; i < jarr.length(); ++i) {
            JSONObject obj = jarr.getJSONObject(i);
            if (obj == null) {
                parseSuccess = false;
                break;
            }
            
            Blog blog = new Blog();
            if (!parseBlog(obj, blog)) {
                parseSuccess = false;
                break;
            }

            JSONObject userInside = obj.getJSONObject("user");
            Long uId = userInside.getLong("id");
            user = site.getUser(uId);
            // A cached User with a null or empty name is treated as not cached.
            if (user == null || null == user.getName() || "".equals(user.getName())) {
                user = null;
            }
            if (user == null) {
                // Without a key the current-user check cannot be made, so the item fails.
                if (getKey() == null) {
                    parseSuccess = false;
                    break;
                } else if (site.getCurrentUser().getId() == Long.parseLong(getKey())) {
                    user = site.getCurrentUser();
                }
                if (user == null) {
                    User u = new User(uId);
                    if (!parseUser(userInside, u)) {
                        parseSuccess = false;
                        KxLog.logDebug(TAG, "parseUser error:" + userInside);
                        break;
                    }
                    // The insertion is made while holding the lock on the site's user collection.
                    synchronized(site.getUsers()) {
                    site.putUser(uId, u);
                    }
                    
                    // The new user is already stored in the site at this point, so an outdated
                    // blog fails the parse but keeps the new entry.
                    if (isOutdated(blog.getCreatedAt())) {
                        parseSuccess = false;
                        break;
                    }
                    KxLog.logVerbose(TAG, "user:" + userInside);
                    // A user first seen here is flagged without consulting the stored latest id.
                    u.setBlocked(true);
                    UserBlogDao.updateHasNewBlog(
                            site.getContext(),
                            uId, 1);
                    parseSuccess = true;
                    break;
                }
            } else {
                KxLog.logVerbose(TAG, "mapUser:" + user);
            }
            if (isOutdated(blog.getCreatedAt())) {
                parseSuccess = false;
            } else {
                long latestBlogId = 
                        UserBlogDao.getLatestBlogId(
                                site.getContext(), user.getId());
                // -1 from getLatestBlogId means no id is stored, so any recent blog counts as new;
                // otherwise only a differing id does. For stored id 100, a first blog id of 100
                // gives false and 101 gives true.
                if (-1 == latestBlogId) {
                    user.setBlocked(true);
                    // The flag is written for uId, the blog's author, which can differ from
                    // user.getId() when the current user was chosen through the key.
                    UserBlogDao.updateHasNewBlog(
                            site.getContext(),
                            uId, 1);
                    parseSuccess = true;
                } else {
                    if (blog.getId() == latestBlogId) {
                        parseSuccess = false;
                    }
                    else {
                        user.setBlocked(true);
                        UserBlogDao.updateHasNewBlog(
                                site.getContext(),
                                uId, 1);
                        parseSuccess = true;
                    }
                }
            }
            break;
        }

        // The array elements are nulled whether or not the parse succeeded.
        for (int i = 0; i < jarr.length(); ++i)
            jarr.put(i, null);
        
        // Code 10006 is sent whenever user is set, including when the blog was outdated or already
        // known; an empty array sends nothing.
        if (user != null && site != null) {
            site.notifyResult(
                    10006,
                    0,
                    user.getId());
        }

        return parseSuccess;
    }
}
