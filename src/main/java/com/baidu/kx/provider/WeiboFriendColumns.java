/*
 * Defines the column names of the weibo friends table and its content URI. Each row holds a user's
 * profile, counters and latest blog id, plus fields linking the user to a phone number and
 * flagging new blogs. Callers use these strings with BaiduKxProvider.
 */
package com.baidu.kx.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class WeiboFriendColumns implements BaseColumns {

    public static final String WEIBO_TYPE = "weiboType";
    /**
     * Same string as BaseColumns._ID.
     */
    public static final String ID_COLUMN = "_id";
    public static final String UID = "uid";
    public static final String NICK = "nick";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String LOCATION = "location";
    public static final String DESCRIPTION = "description";
    public static final String URL = "url";
    public static final String PORTRAIT = "portrait";
    public static final String DOMAIN = "domain";
    public static final String GENDER = "gender";
    public static final String FOLLOWERS_COUNT = "followersCount";
    public static final String FRIENDS_COUNT = "friendsCount";
    public static final String STATUSES_COUNT = "statusesCount";
    public static final String FAVOURITES_COUNT = "favouritesCount";
    public static final String USER_CREATED_TIME = "userCreatedTime";
    public static final String VIP = "vip";
    public static final String FOLLOWING = "following";
    public static final String LASTEST_BLOG_ID = "lastestBlogId";

    /**
     * Fields tying a friend to a phone number.
     */
    public static final String IS_RELATIONED = "isRelationed";
    public static final String RELATION_PHONE = "relationPhone";

    public static final String HAS_NEW_BLOG = "hasNewBlog";
    public static final String USER_VER = "userVer";

    /**
     * Matches the provider's weibo friends code. Inserts append new row ids to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + ProviderTables.AUTHORITY + "/" + ProviderTables.TABLE_WEIBO_FRIENDS);
}
