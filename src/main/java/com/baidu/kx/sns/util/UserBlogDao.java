/*
 * Maps User and Blog objects to rows of three provider tables and back. Every number and date is
 * written as text and read back through num, so missing or unreadable values come back as 0 or
 * null rather than as errors. Blog rows carry a copy of the author's profile, so loadBlogs can
 * rebuild the author when no User is given. saveBlogs writes the newest blog id into the author's
 * friend rows, and getLatestBlogId reads those rows first and then the blog table. Call order
 * matters only in saveUsers, which must reset the versions before it writes.
 */
package com.baidu.kx.sns.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.kx.provider.WeiboBlogColumns;
import com.baidu.kx.provider.WeiboFriendColumns;
import com.baidu.kx.provider.WeiboUserInfoColumns;
import com.baidu.kx.sns.site.Blog;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the weibo data in the app's provider: the signed-in user (weibouserinfo), the friends
 * (weibofriends) and the blogs shown for a user (weiboblogs). A friend row with userVer 1 belongs
 * to the current friend list; resetUserVer marks all rows of a site as stale, and the next save
 * marks the current ones again. hasNewBlog is the user's blocked flag, the "new blog" mark.
 */
public class UserBlogDao {
    private static final String TAG = "UserBlogDao";

    /**
     * The USER_VER value of current friend rows, as text for query arguments; friendValues writes
     * the same value as the int 1.
     */
    private static final String CURRENT_VER = "1";

    /**
     * Returns "" when the column is missing from the cursor or holds NULL, so callers never get
     * null from here.
     */
    private static String str(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }

    /**
     * Reads through str, so missing, NULL, empty and non-numeric values all give 0; for example,
     * "12a" gives 0 and "-5" gives -5.
     */
    private static long num(Cursor c, String column) {
        String value = str(c, column);
        if (value.length() == 0) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * A stored 0, an empty value and an unreadable value all give null.
     */
    private static Date date(Cursor c, String column) {
        long time = num(c, column);
        return time == 0L ? null : new Date(time);
    }

    /**
     * The inverse of date: null becomes "", which date reads back as null; any other date becomes
     * its epoch milliseconds as text.
     */
    private static String time(Date date) {
        return date == null ? "" : String.valueOf(date.getTime());
    }

    /**
     * Builds a User from a friend row. NICK fills both screen name and name, since only one
     * nickname column exists. VIP and HAS_NEW_BLOG count as true only when they read exactly 1, so
     * a value of 2 reads false. FOLLOWING holds the text "true" or "false" that friendValues
     * writes.
     */
    private static User readFriend(Cursor c) {
        User user = new User(num(c, WeiboFriendColumns.UID));
        user.setScreenName(str(c, WeiboFriendColumns.NICK));
        user.setName(str(c, WeiboFriendColumns.NICK));
        user.setLocation(str(c, WeiboFriendColumns.LOCATION));
        user.setDescription(str(c, WeiboFriendColumns.DESCRIPTION));
        user.setUrl(str(c, WeiboFriendColumns.URL));
        user.setProfileImageUrl(str(c, WeiboFriendColumns.PORTRAIT));
        user.setGender(str(c, WeiboFriendColumns.GENDER));
        user.setFollowersCount(num(c, WeiboFriendColumns.FOLLOWERS_COUNT));
        user.setFriendsCount(num(c, WeiboFriendColumns.FRIENDS_COUNT));
        user.setBlogsCount(num(c, WeiboFriendColumns.STATUSES_COUNT));
        user.setFavouritesCount(num(c, WeiboFriendColumns.FAVOURITES_COUNT));
        user.setCreatedAt(date(c, WeiboFriendColumns.USER_CREATED_TIME));
        user.setVerified(num(c, WeiboFriendColumns.VIP) == 1L);
        user.setFollowing(Boolean.parseBoolean(str(c, WeiboFriendColumns.FOLLOWING)));
        user.setBlocked(num(c, WeiboFriendColumns.HAS_NEW_BLOG) == 1L);
        return user;
    }

    /**
     * Row values for a friend, always at version 1. HAS_NEW_BLOG and LASTEST_BLOG_ID are not
     * included, so an update through these values leaves both as they were. Only getName() is
     * stored as NICK, and readFriend copies it into both name fields.
     */
    private static ContentValues friendValues(int siteType, User user) {
        ContentValues values = new ContentValues();
        values.put(WeiboFriendColumns.UID, String.valueOf(user.getId()));
        values.put(WeiboFriendColumns.WEIBO_TYPE, siteType);
        values.put(WeiboFriendColumns.USER_VER, 1);
        values.put(WeiboFriendColumns.NICK, user.getName());
        values.put(WeiboFriendColumns.LOCATION, user.getLocation());
        values.put(WeiboFriendColumns.DESCRIPTION, user.getDescription());
        values.put(WeiboFriendColumns.URL, user.getUrl());
        values.put(WeiboFriendColumns.PORTRAIT, user.getProfileImageUrl());
        values.put(WeiboFriendColumns.GENDER, user.getGender());
        values.put(WeiboFriendColumns.FOLLOWERS_COUNT, user.getFollowersCount());
        values.put(WeiboFriendColumns.FRIENDS_COUNT, user.getFriendsCount());
        values.put(WeiboFriendColumns.STATUSES_COUNT, user.getBlogsCount());
        values.put(WeiboFriendColumns.FAVOURITES_COUNT, user.getFavouritesCount());
        values.put(WeiboFriendColumns.USER_CREATED_TIME, time(user.getCreatedAt()));
        values.put(WeiboFriendColumns.VIP, user.isVerified() ? 1 : 0);
        values.put(WeiboFriendColumns.FOLLOWING, String.valueOf(user.isFollowing()));
        return values;
    }

    /**
     * The current friends of the site, as stored by saveUsers.
     */
    public static List loadUsers(Context context, int siteType) {
        List list = new ArrayList();
        // Both conditions must match, so rows of another site, and rows of this site set to 0 by
        // resetUserVer, are left out.
        Cursor c = context.getContentResolver().query(WeiboFriendColumns.CONTENT_URI, null,
                WeiboFriendColumns.WEIBO_TYPE + "=? AND " + WeiboFriendColumns.USER_VER + "=?",
                new String[] { String.valueOf(siteType), CURRENT_VER }, null);
        // A null cursor from the resolver gives an empty list.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(readFriend(c));
                }
            } finally {
                c.close();
            }
        }
        KxLog.logVerbose(TAG, "loadUsers:" + list.size());
        return list;
    }

    /**
     * Writes every user of the map as a current friend of the site; users no longer in the map
     * become stale. The new-blog flag and latest blog id of a known friend are kept.
     */
    public static void saveUsers(Context context, int siteType, HashMap users) {
        ContentResolver resolver = context.getContentResolver();
        // Must run before the writes: every row of the site drops to version 0, and each user
        // written below is raised back to 1, so a friend missing from the map stays at 0.
        resetUserVer(context, siteType);
        // The map's keys are ignored; each User's own id picks its row.
        Iterator it = users.values().iterator();
        while (it.hasNext()) {
            User user = (User) it.next();
            // Null values in the map are skipped rather than stored.
            if (user == null) {
                continue;
            }
            ContentValues values = friendValues(siteType, user);
            // Matches uid and site together, so the same uid on another site is a separate row.
            int count = resolver.update(WeiboFriendColumns.CONTENT_URI, values,
                    WeiboFriendColumns.UID + "=? AND " + WeiboFriendColumns.WEIBO_TYPE + "=?",
                    new String[] { String.valueOf(user.getId()), String.valueOf(siteType) });
            // No row updated means the friend is new, and only then is the blocked flag stored. A
            // friend already known keeps the HAS_NEW_BLOG value that updateHasNewBlog set, across
            // any number of saves.
            if (count <= 0) {
                values.put(WeiboFriendColumns.HAS_NEW_BLOG, user.isBlocked() ? 1 : 0);
                resolver.insert(WeiboFriendColumns.CONTENT_URI, values);
            }
        }
    }

    /**
     * Marks all friends of the site as stale, so loadUsers no longer returns them.
     */
    public static void resetUserVer(Context context, int siteType) {
        ContentValues values = new ContentValues();
        values.put(WeiboFriendColumns.USER_VER, 0);
        // Touches every row of the site, with no uid condition.
        context.getContentResolver().update(WeiboFriendColumns.CONTENT_URI, values,
                WeiboFriendColumns.WEIBO_TYPE + "=?", new String[] { String.valueOf(siteType) });
    }

    /**
     * Sets the flag on every friend row with this uid on every site, since the condition has no
     * WEIBO_TYPE. readFriend turns a stored 1 into the user's blocked flag and any other value
     * into false.
     */
    public static void updateHasNewBlog(Context context, long userId, int hasNewBlog) {
        ContentValues values = new ContentValues();
        values.put(WeiboFriendColumns.HAS_NEW_BLOG, hasNewBlog);
        context.getContentResolver().update(WeiboFriendColumns.CONTENT_URI, values,
                WeiboFriendColumns.UID + "=?", new String[] { String.valueOf(userId) });
    }

    /**
     * The id of the newest blog stored for the user, or -1 when none is stored.
     */
    public static long getLatestBlogId(Context context, long userId) {
        // Starts at -1, so any stored id above it replaces it; an id of 0 can replace it but is
        // not treated as found below.
        long latest = -1L;
        String[] args = new String[] { String.valueOf(userId) };
        // Matches the uid on every site and keeps the largest value when several rows match.
        Cursor c = context.getContentResolver().query(WeiboFriendColumns.CONTENT_URI,
                new String[] { WeiboFriendColumns.LASTEST_BLOG_ID }, WeiboFriendColumns.UID + "=?", args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = num(c, WeiboFriendColumns.LASTEST_BLOG_ID);
                    if (id > latest) {
                        latest = id;
                    }
                }
            } finally {
                c.close();
            }
        }
        // Only a positive id from the friend rows is returned here; otherwise the blog table is
        // scanned, so a friend row whose id reads 0 falls through.
        if (latest > 0L) {
            return latest;
        }
        // Users that are no friend row (the signed-in user) keep only their blogs.
        c = context.getContentResolver().query(WeiboBlogColumns.CONTENT_URI,
                new String[] { WeiboBlogColumns.BLOG_ID }, WeiboBlogColumns.UID + "=?", args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = num(c, WeiboBlogColumns.BLOG_ID);
                    if (id > latest) {
                        latest = id;
                    }
                }
            } finally {
                c.close();
            }
        }
        // If no positive id was found in either table, -1 is returned, so callers never see 0.
        return latest > 0L ? latest : -1L;
    }

    /**
     * Replaces the stored blogs of the user with the given ones and records the newest id as the
     * user's latest blog.
     */
    public static void saveBlogs(Context context, int siteType, User user, List blogs) {
        // A null user or list writes nothing and leaves the stored blogs in place, while an empty
        // list still deletes them.
        if (user == null || blogs == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        String uid = String.valueOf(user.getId());
        // The user's old blogs on this site are deleted first, so the stored set becomes exactly
        // the given list.
        resolver.delete(WeiboBlogColumns.CONTENT_URI, WeiboBlogColumns.UID + "=? AND "
                + WeiboBlogColumns.WEIBO_TYPE + "=?", new String[] { uid, String.valueOf(siteType) });

        // Tracks the largest id in the list rather than the first one, so the order of the list
        // does not matter.
        long latest = -1L;
        ContentValues[] rows = new ContentValues[blogs.size()];
        for (int i = 0; i < blogs.size(); i++) {
            // Elements must be non-null Blog objects, or the cast or getId throws partway through,
            // after the old rows are already deleted.
            Blog blog = (Blog) blogs.get(i);
            if (blog.getId() > latest) {
                latest = blog.getId();
            }
            ContentValues values = new ContentValues();
            values.put(WeiboBlogColumns.BLOG_ID, String.valueOf(blog.getId()));
            values.put(WeiboBlogColumns.WEIBO_TYPE, siteType);
            values.put(WeiboBlogColumns.UID, uid);
            // Every row repeats the author's profile, so loadBlogs can rebuild the author without
            // a friend row.
            values.put(WeiboBlogColumns.NICK, user.getScreenName());
            values.put(WeiboBlogColumns.LOCATION, user.getLocation());
            values.put(WeiboBlogColumns.DESCRIPTION, user.getDescription());
            values.put(WeiboBlogColumns.URL, user.getUrl());
            values.put(WeiboBlogColumns.PORTRAIT, user.getProfileImageUrl());
            values.put(WeiboBlogColumns.GENDER, user.getGender());
            values.put(WeiboBlogColumns.FOLLOWERS_COUNT, user.getFollowersCount());
            values.put(WeiboBlogColumns.FRIENDS_COUNT, user.getFriendsCount());
            values.put(WeiboBlogColumns.STATUSES_COUNT, user.getBlogsCount());
            values.put(WeiboBlogColumns.FAVOURITES_COUNT, user.getFavouritesCount());
            values.put(WeiboBlogColumns.VIP, user.isVerified() ? 1 : 0);
            values.put(WeiboBlogColumns.FOLLOWING, String.valueOf(user.isFollowing()));
            values.put(WeiboBlogColumns.CONTENT, blog.getText());
            values.put(WeiboBlogColumns.SRC, blog.getSource());
            values.put(WeiboBlogColumns.THUMBNAIL_PIC, blog.getSmallPic());
            values.put(WeiboBlogColumns.BMIDDLE_PIC, blog.getMiddlePic());
            values.put(WeiboBlogColumns.ORIGINAL_PIC, blog.getOriginalPic());
            // Epoch milliseconds as text, or "" when there is no date, which loadBlogs reads back
            // as null.
            values.put(WeiboBlogColumns.BLOG_CREATED_TIME, time(blog.getCreatedAt()));
            values.put(WeiboBlogColumns.RT_NUM, blog.getRepostsCount());
            values.put(WeiboBlogColumns.COMMENT_NUM, blog.getCommentsCount());
            // Of the retweeted blog, only its id, text, author id, nick and verified flag are
            // stored; its pictures and counts are not.
            if (blog.hasRetweeted()) {
                Blog rt = blog.getRetweeted();
                values.put(WeiboBlogColumns.RT_ROOT_BLOG_ID, String.valueOf(rt.getId()));
                values.put(WeiboBlogColumns.RT_ROOT_UID, String.valueOf(blog.getRetweetedUserId()));
                values.put(WeiboBlogColumns.RT_ROOT_NICK, blog.getRetweetedScreenName());
                // A retweeted blog without a user is stored as not verified.
                values.put(WeiboBlogColumns.RT_ROOT_VIP, rt.getUser() != null && rt.getUser().isVerified() ? 1 : 0);
                values.put(WeiboBlogColumns.RETWEETED_STATUS, rt.getText());
            }
            rows[i] = values;
        }
        // All rows go in through one bulkInsert; for an empty list, the array is empty.
        resolver.bulkInsert(WeiboBlogColumns.CONTENT_URI, rows);

        // The newest id is written only when it is positive, and into friend rows with this uid on
        // every site. If the user has no friend row, nothing changes, and getLatestBlogId then
        // falls back to the blog table.
        if (latest > 0L) {
            ContentValues values = new ContentValues();
            values.put(WeiboFriendColumns.LASTEST_BLOG_ID, String.valueOf(latest));
            resolver.update(WeiboFriendColumns.CONTENT_URI, values, WeiboFriendColumns.UID + "=?",
                    new String[] { uid });
        }
    }

    /**
     * The stored blogs of the user, newest first; limit 0 or less loads all. Without a user, the
     * author is built from the first row and put into users under the id.
     */
    public static List loadBlogs(Context context, int limit, User user, long userId, HashMap users) {
        List list = new ArrayList();
        // Queried by uid only, so blogs saved for this uid under any site are included.
        Cursor c = context.getContentResolver().query(WeiboBlogColumns.CONTENT_URI, null,
                WeiboBlogColumns.UID + "=?", new String[] { String.valueOf(userId) },
                WeiboBlogColumns.BLOG_CREATED_TIME + " DESC");
        // A null cursor returns an empty list and leaves the users map untouched.
        if (c == null) {
            return list;
        }
        try {
            // The limit is checked before each row is read, so limit 3 with 10 stored rows returns
            // the 3 newest, and limit 0 returns all 10.
            while (c.moveToNext() && (limit <= 0 || list.size() < limit)) {
                // Only the first row builds the author; after that, user is non-null, so every
                // blog in the list shares one User object.
                if (user == null) {
                    user = new User(userId);
                    user.setScreenName(str(c, WeiboBlogColumns.NICK));
                    user.setName(str(c, WeiboBlogColumns.NICK));
                    user.setLocation(str(c, WeiboBlogColumns.LOCATION));
                    user.setDescription(str(c, WeiboBlogColumns.DESCRIPTION));
                    user.setUrl(str(c, WeiboBlogColumns.URL));
                    user.setProfileImageUrl(str(c, WeiboBlogColumns.PORTRAIT));
                    user.setGender(str(c, WeiboBlogColumns.GENDER));
                    user.setFollowersCount(num(c, WeiboBlogColumns.FOLLOWERS_COUNT));
                    user.setFriendsCount(num(c, WeiboBlogColumns.FRIENDS_COUNT));
                    user.setBlogsCount(num(c, WeiboBlogColumns.STATUSES_COUNT));
                    user.setFavouritesCount(num(c, WeiboBlogColumns.FAVOURITES_COUNT));
                    user.setVerified(num(c, WeiboBlogColumns.VIP) == 1L);
                    user.setFollowing(Boolean.parseBoolean(str(c, WeiboBlogColumns.FOLLOWING)));
                    // The put runs inside synchronized (users), so it excludes other code that
                    // locks the same map.
                    if (users != null) {
                        synchronized (users) {
                            users.put(Long.valueOf(userId), user);
                        }
                    }
                }
                Blog blog = new Blog();
                blog.setId(num(c, WeiboBlogColumns.BLOG_ID));
                blog.setUser(user);
                blog.setText(str(c, WeiboBlogColumns.CONTENT));
                blog.setSource(str(c, WeiboBlogColumns.SRC));
                blog.setPics(str(c, WeiboBlogColumns.THUMBNAIL_PIC), str(c, WeiboBlogColumns.BMIDDLE_PIC),
                        str(c, WeiboBlogColumns.ORIGINAL_PIC));
                blog.setCreatedAt(date(c, WeiboBlogColumns.BLOG_CREATED_TIME));
                // The counts are read as long and narrowed to int.
                blog.setRepostsCount((int) num(c, WeiboBlogColumns.RT_NUM));
                blog.setCommentsCount((int) num(c, WeiboBlogColumns.COMMENT_NUM));

                // A positive root id marks a retweet; a row saved without one reads 0 here through
                // num.
                long rtId = num(c, WeiboBlogColumns.RT_ROOT_BLOG_ID);
                if (rtId > 0L) {
                    long rtUid = num(c, WeiboBlogColumns.RT_ROOT_UID);
                    // An author already in users is reused, including one put there above on this
                    // call. Otherwise a minimal User with only the nick and the verified flag is
                    // built and is not added to the map.
                    User rtUser = users != null ? (User) users.get(Long.valueOf(rtUid)) : null;
                    if (rtUser == null) {
                        rtUser = new User(rtUid);
                        rtUser.setScreenName(str(c, WeiboBlogColumns.RT_ROOT_NICK));
                        rtUser.setName(str(c, WeiboBlogColumns.RT_ROOT_NICK));
                        rtUser.setVerified(num(c, WeiboBlogColumns.RT_ROOT_VIP) == 1L);
                    }
                    Blog rt = new Blog();
                    rt.setId(rtId);
                    rt.setUser(rtUser);
                    rt.setText(str(c, WeiboBlogColumns.RETWEETED_STATUS));
                    blog.setRetweeted(rt);
                }
                list.add(blog);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Reads the signed-in user of the site into out; false when none is stored.
     */
    public static boolean loadOauthUser(Context context, int siteType, User out) {
        Cursor c = context.getContentResolver().query(WeiboUserInfoColumns.CONTENT_URI, null,
                WeiboUserInfoColumns.WEIBO_TYPE + "=?", new String[] { String.valueOf(siteType) }, null);
        if (c == null) {
            return false;
        }
        try {
            // Only the first matching row is read; saveOauthUser keeps one row per site.
            if (!c.moveToFirst()) {
                return false;
            }
            // out is filled even when the stored id turns out to be 0 or less, and in that case
            // false is returned.
            out.setId(num(c, WeiboUserInfoColumns.UID));
            out.setScreenName(str(c, WeiboUserInfoColumns.USERNAME));
            out.setName(str(c, WeiboUserInfoColumns.USER_NICK));
            out.setProfileImageUrl(str(c, WeiboUserInfoColumns.USER_URL));
            out.setAccessToken(str(c, WeiboUserInfoColumns.OAUTH_TOKEN));
            out.setAccessSecret(str(c, WeiboUserInfoColumns.OAUTH_TOKEN_SECRET));
            return out.getId() > 0L;
        } finally {
            c.close();
        }
    }

    /**
     * Keeps one signed-in user per site: name, picture address and the OAuth access token.
     */
    public static void saveOauthUser(Context context, int siteType, User user) {
        ContentResolver resolver = context.getContentResolver();
        // Deleting first keeps one row per site. The delete and the insert are separate calls, so
        // if the insert fails, the site is left with no row.
        resolver.delete(WeiboUserInfoColumns.CONTENT_URI, WeiboUserInfoColumns.WEIBO_TYPE + "=?",
                new String[] { String.valueOf(siteType) });
        ContentValues values = new ContentValues();
        values.put(WeiboUserInfoColumns.UID, String.valueOf(user.getId()));
        values.put(WeiboUserInfoColumns.WEIBO_TYPE, String.valueOf(siteType));
        values.put(WeiboUserInfoColumns.USERNAME, user.getScreenName());
        values.put(WeiboUserInfoColumns.USER_NICK, user.getName());
        values.put(WeiboUserInfoColumns.USER_URL, user.getProfileImageUrl());
        values.put(WeiboUserInfoColumns.OAUTH_TOKEN, user.getAccessToken());
        values.put(WeiboUserInfoColumns.OAUTH_TOKEN_SECRET, user.getAccessSecret());
        resolver.insert(WeiboUserInfoColumns.CONTENT_URI, values);
    }

    /**
     * Deletes by uid on every site rather than by site, after which loadOauthUser returns false
     * for each site whose row had this uid.
     */
    public static void deleteOauthUser(Context context, long userId) {
        context.getContentResolver().delete(WeiboUserInfoColumns.CONTENT_URI,
                WeiboUserInfoColumns.UID + "=?", new String[] { String.valueOf(userId) });
    }
}
