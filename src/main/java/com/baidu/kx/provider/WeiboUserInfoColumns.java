/*
 * Defines the column names of the weibo user info table, which stores account fields and OAuth
 * token values, along with its content URI for BaiduKxProvider.
 */
package com.baidu.kx.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class WeiboUserInfoColumns implements BaseColumns {

    public static final String ID_COLUMN = "_id";
    public static final String WEIBO_TYPE = "weiboType";
    public static final String UID = "uid";
    public static final String GSID = "gsid";
    public static final String USERNAME = "username";
    public static final String USER_PASS = "userpass";
    public static final String USER_NICK = "usernick";
    public static final String USER_STATUS = "userstatus";
    public static final String USER_URL = "userurl";
    public static final String USER_MSG_URL = "usermsgurl";
    /**
     * OAuth token and token secret are stored as ordinary columns of this table.
     */
    public static final String OAUTH_TOKEN = "oauthToken";
    public static final String OAUTH_TOKEN_SECRET = "oauthTokenSecret";

    /**
     * Matches the provider's user info code. Inserts append new row ids to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + ProviderTables.AUTHORITY + "/" + ProviderTables.TABLE_WEIBO_USER_INFO);
}
