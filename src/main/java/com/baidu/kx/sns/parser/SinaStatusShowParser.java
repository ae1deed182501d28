/*
 * Turns a single status response into a Blog with its author User and adds it to the site; a
 * missing "user" object throws JSONException.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaStatusShowParser extends SinaBasicParser {

    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {
        
        JSONObject json = new JSONObject(in);
        if (json != null) {
            Blog blog = new Blog();
            if (parseBlog(json, blog)) {
                User user = new User();
                if (parseUser(json.getJSONObject("user"), user)) {
                    blog.setUser(user);
                    // The site's type is passed to setCommentsCount; true is returned even when no
                    // blog was added.
                    blog.setCommentsCount(site.getType());
                    site.addBlog(blog);
                }
            }
        }

        return true;
    }
}
