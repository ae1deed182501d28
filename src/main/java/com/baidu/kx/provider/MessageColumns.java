/*
 * Defines the column names of the message table and the content URI that BaiduKxProvider matches
 * for it. Callers use these strings as keys in ContentValues, in projections and in selections.
 * BaseColumns contributes the _id row key.
 */
package com.baidu.kx.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MessageColumns implements BaseColumns {

    public static final String UID = "uid";
    public static final String THREAD_ID = "thread_id";
    public static final String ADDRESS = "address";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String READ = "read";
    public static final String STATUS = "status";
    public static final String BODY = "body";

    public static final String REMOTE_ID = "remote_id";
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_SRC = "file_src";
    public static final String FILE_MD5 = "file_md5";
    public static final String FILE_SIZE = "file_size";
    public static final String AUDIO_SECONDS = "audio_seconds";

    public static final String DATE_SENT = "date_sent";
    public static final String DATE_UNREACH = "date_unreach";
    public static final String DATE_REACH = "date_reach";
    public static final String DATE_READ = "date_read";
    public static final String OFFLINE_MSG_SEQ = "offline_msg_seq";
    public static final String SERVER_MSG_TIME = "server_msg_time";
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    public static final String DATA4 = "data4";

    /**
     * Both aliases hold the same string as DATA4, so all three address one column.
     */
    public static final String DATA4_ALIAS = "data4";
    public static final String DATA4_ALIAS_2 = "data4";

    /**
     * Matches the provider's message code exactly. insert appends new row ids to this URI when it
     * notifies observers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + ProviderTables.AUTHORITY + "/" + ProviderTables.TABLE_MESSAGE);
}
