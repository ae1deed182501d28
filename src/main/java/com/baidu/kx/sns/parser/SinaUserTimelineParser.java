/*
 * Parses a user's timeline array into Blogs and attaches the whole list to the user named by the
 * key. When the key is absent or equals the current user's id, the list goes to the current user
 * instead. Authors are looked up first in a map local to this response, then in the site, and are
 * parsed only when found in neither. If the target user carries the blocked flag set by the
 * background timeline parser, the flag is cleared, has-new-blog 0 is stored, and the site is
 * notified.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.SinaSite;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.UserBlogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaUserTimelineParser extends SinaBasicParser {
    private static final String TAG = "SinaUserTimelineParser";
    
    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {

        if (in == null) {
            return false;
        }

        JSONArray arr = new JSONArray(in);
        if (arr == null) {
            return false;
        }
        
        // Use Map to store all users in this array.
        Map<Long, User> users = new HashMap<Long, User>();
        List<Blog> blogs = new ArrayList<Blog>();
        
        for (int i = 0; i < arr.length(); ++i) {
            
            JSONObject obj = arr.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            
            Blog blog = new Blog();
            if (!parseBlog(obj, blog)) {
                continue;
            }

            if (obj.has("retweeted_status")) {
                JSONObject objRt = obj.getJSONObject("retweeted_status");
                Blog blogRt = new Blog();
                if (!parseBlog(objRt, blogRt)) {
                    continue;
                }

                JSONObject userInsideRobj =
                        objRt.getJSONObject("user");

                Long uId = userInsideRobj.getLong("id");
                User u = users.get(uId);
                if (u == null) {
                    // A User already in the site is reused as is; its fields are not refreshed
                    // from this response.
                    u = site.getUser(uId);
                }
                if (u == null) {
                    u = new User();
                    // Users parsed here go into the local map only, not into the site.
                    users.put(uId, u);
                    if (!parseUser(userInsideRobj, u)) {
                        continue;
                    }
                    blogRt.setUser(u);
                } else {
                    blogRt.setUser(u);
                }

                // Blog parsed, then let the blog be retweeted.
                blog.setRetweeted(blogRt);
            }

            // Get user from the map or the site. If no user in cache, parse it.
            JSONObject userInside = obj.getJSONObject("user");
            Long uId = userInside.getLong("id");
            User u = users.get(uId);
            if (u == null) {
                u = site.getUser(uId);
            }
            if (u == null) {
                u = new User();
                users.put(uId, u);
                if (!parseUser(userInside, u)) {
                    continue;
                }
                blog.setUser(u);
            } else {
                blog.setUser(u);
            }

            // Unlike in SinaStatusesParser, blogs are not passed to site.addBlog; they reach the
            // site only through the target user's list.
            blog.setCommentsCount(site.getType());
            blogs.add(blog);
        }

        User myUser;
        String key = getKey();
        // The key is used when it names someone other than the current user, or when there is no
        // current user; a non-numeric key throws NumberFormatException. For key "42" and current
        // user 7, user 42 is fetched or created and stored in the site.
        if (key != null && (site.getCurrentUser() == null || Long.parseLong(key) != site.getCurrentUser().getId())) {
            myUser = site.getUser(Long.valueOf(key));
	        if (myUser == null) {
	           myUser = new User(Long.parseLong(key));
	           site.putUser(Long.valueOf(key), myUser);
	        }
	        myUser.setBlogs(blogs);
	        
        } else {
            myUser = site.getCurrentUser();
            // With no key, the list replaces the current user's blogs.
            myUser.setBlogs(blogs);
        }
        
        // Only a keyed request clears the flag. The stored value is written under the key's id,
        // and the notification carries 10007, the site type (0 for SinaSite, -1 otherwise) and the
        // user id.
        if (key != null && myUser.isBlocked()) {
            myUser.setBlocked(false);
            UserBlogDao.updateHasNewBlog(
                site.getContext(),
                Long.parseLong(key), 0);
            
            site.notifyResult(
                    10007,
                    site instanceof SinaSite ? 0 : -1,
                    myUser.getId());
        }

        // Elements are nulled only after all Blogs and Users have been built from them.
        for (int i = 0; i < arr.length(); ++i)
            arr.put(i, null);
        
        return true;
    }
}
