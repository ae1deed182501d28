/*
 * Defines the column names of the weibo blog table and its content URI. Each row carries the
 * author's profile fields, the blog's own fields, and fields beginning with rt that store a second
 * blog's id, uid, nick and vip flag. The strings are used verbatim as SQL column names through
 * BaiduKxProvider, so renaming a constant's value changes which column queries address.
 */
package com.baidu.kx.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class WeiboBlogColumns implements BaseColumns {
    /**
     * The author profile columns share their strings with WeiboFriendColumns, so the same
     * projection names work on both tables.
     */
    public static final String WEIBO_TYPE="weiboType";
    public static final String UID="uid";
    public static final String NICK="nick";
    public static final String PROVINCE="province";
    public static final String CITY="city";
    public static final String LOCATION="location";
    public static final String DESCRIPTION="description";
    public static final String URL="url";
    public static final String PORTRAIT="portrait";
    public static final String DOMAIN="domain";
    public static final String GENDER="gender";
    public static final String FOLLOWERS_COUNT="followersCount";
    public static final String FRIENDS_COUNT="friendsCount";
    public static final String STATUSES_COUNT="statusesCount";
    public static final String FAVOURITES_COUNT="favouritesCount";
    public static final String VIP="vip";
    public static final String FOLLOWING="following";

    /**
     * Columns describing the blog entry itself rather than its author.
     */
    public static final String BLOG_ID="blogId";
    public static final String CONTENT="content";
    public static final String SRC="src";
    public static final String FAVID="favid";
    public static final String TRUNCATED="truncated";

    /**
     * Separate columns kept beside the main blog's fields, each prefixed with rt.
     */
    public static final String RT_ROOT_BLOG_ID="rtRootBlogId";
    public static final String RT_ROOT_UID="rtRootUid";
    public static final String RT_ROOT_NICK="rtRootNick";
    public static final String RT_ROOT_VIP="rtRootVip";
    public static final String RT_REASON="rtReason";
    public static final String THUMBNAIL_PIC="thumbnailPic";
    public static final String BMIDDLE_PIC="bmiddlePic";
    public static final String ORIGINAL_PIC="originalPic";
    public static final String RETWEETED_STATUS="retweetedStatus";
    public static final String BLOG_CREATED_TIME="blogCreatedTime";
    public static final String RT_NUM="rtNum";
    public static final String COMMENT_NUM="commentNum";
    public static final String LONGITUDE="longitude";
    public static final String LATITUDE="latitude";
    public static final String DISTANCE="distance";
    /**
     * Same string as BaseColumns._ID.
     */
    public static final String ID_COLUMN = "_id";
    /**
     * Matches the provider's weibo blogs code. Inserts append new row ids to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + ProviderTables.AUTHORITY +"/"+ ProviderTables.TABLE_WEIBO_BLOGS);
}
