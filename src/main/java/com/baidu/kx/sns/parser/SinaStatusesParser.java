/*
 * Parses a timeline array of statuses into Blogs. Each author and retweeted author is resolved
 * through a User map local to this response, so one id yields one User object. Each kept blog is
 * added to the site. After the loop, the full list is attached to the last author resolved, and
 * that user is stored in the site. The raw text is cached on the site before any item is parsed.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaStatusesParser extends SinaBasicParser {

    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {

        if (in == null) {
            return false;
        }

        // Use Map to store all users in this array.
        Map<Long, User> users = new HashMap<Long, User>();
        List<Blog> blogs = new ArrayList<Blog>();
        User latestUser = null;

        JSONArray arr = new JSONArray(in);
        if (arr == null) {
            return false;
        }
        // Caching happens before the loop, so the raw text is kept even if a later item throws
        // JSONException.
        site.setCacheData(in);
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
                // A retweet that fails to parse drops the whole item, not just the retweet.
                if (!parseBlog(objRt, blogRt)) {
                    continue;
                }

                JSONObject userInsideRobj =
                        objRt.getJSONObject("user");

                Long uId = userInsideRobj.getLong("id");
                User u = users.get(uId);
                if (u == null) {
                    u = new User();
                    // The User is put in the map before it is filled, so later items with the same
                    // id reuse this object without parsing again.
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

            // Get user from the map. If no user in cache, parse it.
            JSONObject userInside = obj.getJSONObject("user");
            Long uId = userInside.getLong("id");
            // latestUser is overwritten on every item that reaches this line, so after the loop it
            // is the author of the last such item.
            latestUser = users.get(uId);
            if (latestUser == null) {
                latestUser = new User();
                users.put(uId, latestUser);
                if (!parseUser(userInside, latestUser)) {
                    continue;
                }
                blog.setUser(latestUser);
            } else {
                blog.setUser(latestUser);
            }

            blogs.add(blog);
            blog.setCommentsCount(site.getType());
            site.addBlog(blog);
        }

        // Copy all blogs into the latest user.
        if (latestUser != null) {
            // All blogs of the response go to this one user regardless of author, so for items by
            // A, B, A, user A receives all three blogs. An empty array leaves latestUser null,
            // stores nothing, and still returns true.
            latestUser.setBlogs(blogs);
            site.putUser(latestUser.getId(), latestUser);
        }

        return true;
    }
}
