/*
 * Applies repost and comment counts from a JSON array to blogs that one user already holds, then
 * saves that user's blogs. The user id comes from the key, which must hold a decimal long. The
 * user is taken from the site, or is the current user when the key matches the current user's id.
 */
package com.baidu.kx.sns.parser;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.SinaSite;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.UserBlogDao;
import com.baidu.sim.util.KxLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaStatusesCountsParser extends SinaBasicParser {
    private static final String TAG = "SinaStatusesCountsParser";
    
    @Override
    protected boolean parseBody(String in, BaseSite site)
            throws JSONException {

        if (in == null) {
        	KxLog.logVerbose(TAG, "in is null.");
            return false;
        }

        JSONArray arr = new JSONArray(in);
        if (arr == null || getKey() == null) {
            return false;
        }
        
        // Long.parseLong throws NumberFormatException for a non-numeric key.
        User u = site.getUser(Long.parseLong(getKey()));
        if (u == null && Long.parseLong(getKey()) == site.getCurrentUser().getId()) {
            u = site.getCurrentUser();
        }
        if (u == null || u.getBlogs() == null) {
            return false;
        }
        
        List<Blog> blogs = u.getBlogs();
        int blogsSize = blogs.size();
        for (int i = 0; i < arr.length(); ++i) {
            JSONObject obj = arr.getJSONObject(i);
            if (obj != null) {
                long idInside = obj.getLong("id");

                // Searches from the end of the list and stops at the first match; counts for ids
                // absent from the list are dropped. For blogs with ids 5, 7, 9 and an entry for 7,
                // j first tries 9 and then matches at index 1.
                for (int j = blogsSize - 1; j >= 0; --j) {
                    if (idInside == blogs.get(j).getId()) {
                        blogs.get(j).setRepostsCount(obj.getInt("rt"));
                        blogs.get(j).setCommentsCount(obj.getInt("comments"));
                        break;
                    }
                }
            }
        }

        // Saved with type 0 for a SinaSite and -1 otherwise, the same type values
        // CurrentUserParser uses.
        int type = (site instanceof SinaSite) ? 0 : -1;
        UserBlogDao.saveBlogs(site.getContext(), type, u, u.getBlogs());

        for (int i = 0; i < arr.length(); ++i)
            arr.put(i, null);
        return true;
    }
}
