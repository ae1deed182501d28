/*
 * Holds the provider authority and the SQLite table names that the provider's matcher and the
 * column classes combine into content URIs.
 */
package com.baidu.kx.provider;

public class ProviderTables {

    public static final String AUTHORITY = "com.baidu.kx.provider";

    public static final String TABLE_MESSAGE = "tabmessage";
    public static final String TABLE_RECENT_MSG = "tabrecentmsg";

    /**
     * The temp table names are not registered with the provider's matcher, so URIs built from them
     * are not served.
     */
    public static final String TABLE_MESSAGE_TEMP = "tabmessage_temp";
    public static final String TABLE_RECENT_MSG_TEMP = "tabrecentmsg_temp";

    // kx weibo
    public static final String TABLE_WEIBO_FRIENDS = "weibofriends";
    public static final String TABLE_WEIBO_BLOGS = "weiboblogs";
    public static final String TABLE_WEIBO_USER_INFO = "weibouserinfo";
}
