/*
 * Defines the SQLite schema of one database file, five tables with their indexes, and migrates
 * older files to version 5. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
 * stored version is lower. onUpgrade runs upgradeToVersion once for each version after the old
 * one, up to and including the new one, in order. Steps 2 to 4 add text columns to tabmessage and
 * tabrecentmsg, step 5 drops and recreates the other three tables, and any other step drops all
 * five and rebuilds through onCreate. The create strings already hold every column the steps add,
 * so a new file and an upgraded file end with the same message columns.
 */
package com.baidu.kx.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.sim.util.KxLog;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	private static final String DATABASE_NAME = "baidukx.db";
	private static final String TEXT_TYPE = "text";
	private static final String INTEGER_TYPE = "integer";
	/**
	 * Raising this makes the helper call onUpgrade on existing files. Each new number needs its
	 * own case in upgradeToVersion; otherwise it reaches the default branch, which drops all
	 * tables and their data.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
	 * helper.
	 */
	private static volatile MessageDatabaseHelper instance;

	private static final String DATA_TYPE_TEXT = "text";

	/**
	 * Any column added in upgradeToVerTwo to upgradeToVerFour must also appear here and in
	 * CREATE_TABLE_RECENT_MESSAGE, or new and upgraded files would differ. Every column here,
	 * dates included, is declared text.
	 */
	private static final String CREATE_TABLE_MESSAGE = "create table tabmessage (_id integer primary key autoincrement, uid text, thread_id text, address text, type text, date text, read text, status text, body text, remote_id text, file_size text, file_type text, file_src text, file_md5 text, data1 text, data2 text, data3 text, data4 text,date_sent text,date_unreach text,date_reach text,date_read text,offline_msg_seq text,server_msg_time text,audio_seconds text)";
    private static final String CREATE_INDEX_MESSAGE_ID =
        "create index kx_msg_id_index ON tabmessage (_id);";
    private static final String CREATE_INDEX_MESSAGE_DATE =
        "create index kx_msg_date_index ON tabmessage (date);";

	private static final String CREATE_TABLE_RECENT_MESSAGE = "create table tabrecentmsg (_id integer primary key autoincrement, uid text, address text, message_count text, unread_count text, date text, type text, read text, status text, body text, remote_id text, file_type text, file_size text, file_src text, file_md5 text, data1 text, data2 text, data3 text, data4 text, date_sent text,date_unreach text,date_reach text,date_read text,offline_msg_seq text,server_msg_time text,audio_seconds text)";
    private static final String CREATE_INDEX_RECENT_MESSAGE_ID =
        "create index kx_recent_msg_id_index ON tabrecentmsg (_id);";
    private static final String CREATE_INDEX_RECENT_MESSAGE_DATE =
        "create index kx_recent_msg_date_index ON tabrecentmsg (date);";
    
    /**
     * Recreated by upgradeToVerFive, so changing columns here also changes what upgraded files get
     * at step 5.
     */
    private static final String CREATE_TABLE_WEIBO_FRIENDS = "create table weibofriends (_id integer primary key autoincrement, uid text , weiboType integer, isRelationed integer, relationPhone text, hasNewBlog integer, userVer integer, nick text, province text, city text, location text, description text, url text, portrait text, domain text, gender text, followersCount integer, friendsCount integer, statusesCount integer,favouritesCount integer,userCreatedTime text,vip integer,following text,lastestBlogId text)";
    private static final String CREATE_INDEX_WEIBO_FRIENDS_UID =
        "create index weibo_friends_uid_index ON weibofriends (uid);";
    private static final String CREATE_INDEX_WEIBO_FRIENDS_DATE =
        "create index weibo_friends_date_index ON weibofriends (userCreatedTime);";
    
    private static final String CREATE_TABLE_WEIBO_BLOGS = "create table weiboblogs (_id integer primary key autoincrement, blogId text, weiboType integer, uid text, nick text, province text, city text, location text, description text, url text, portrait text, domain text, gender text, followersCount integer, friendsCount integer, statusesCount integer,favouritesCount integer,vip integer,following text,content text,src text, favid text, truncated text, rtRootBlogId text, rtRootUid text, rtRootNick text, rtRootVip integer, rtReason text, thumbnailPic text, bmiddlePic text, originalPic text, retweetedStatus text, blogCreatedTime text, rtNum integer, commentNum integer, longitude text,latitude text,distance text)";
    private static final String CREATE_INDEX_WEIBO_BLOGS_BLOG_ID =
        "create index weibo_blogs_blogid_index ON weiboblogs (blogId);";
    private static final String CREATE_INDEX_WEIBO_BLOGS_DATE =
        "create index weibo_blogs_date_index ON weiboblogs (blogCreatedTime);";
    private static final String CREATE_INDEX_WEIBO_BLOGS_UID =
        "create index weibo_blogs_uid_index ON weiboblogs (uid);";
    
    /**
     * Unlike the other tables, this one gets no index.
     */
    private static final String CREATE_TABLE_WEIBO_USER_INFO = "create table weibouserinfo (_id integer primary key autoincrement, uid text, weiboType text, gsid text, username text, userpass text, usernick text, userstatus text, userurl text, usermsgurl text, oauthToken text, oauthTokenSecret text)";

    
    /**
     * IF EXISTS lets these run on files where a table is already missing.
     */
    private static final String DROP_TABLE_MESSAGE = "DROP TABLE IF EXISTS tabmessage";
    private static final String DROP_TABLE_RECENT_MESSAGE = "DROP TABLE IF EXISTS tabrecentmsg";
    private static final String DROP_TABLE_WEIBO_FRIENDS = "DROP TABLE IF EXISTS weibofriends";
    private static final String DROP_TABLE_WEIBO_BLOGS = "DROP TABLE IF EXISTS weiboblogs";
    private static final String DROP_TABLE_WEIBO_USER_INFO = "DROP TABLE IF EXISTS weibouserinfo";
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a helper. The context from the first call is the one kept.
     */
    public static MessageDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageDatabaseHelper.class) {
				if (instance == null) {
					instance = new MessageDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private MessageDatabaseHelper(Context context) {
		// A null cursor factory uses the default cursors. The version passed here is what
		// SQLiteOpenHelper compares with the file to choose onCreate or onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * For example ("tabmessage", "date_sent", "text") gives "alter table tabmessage add
	 * [date_sent] text"; the brackets quote the column name.
	 */
	private String buildAddColumnSql(String tableName, String columnName, String columnDataType){
        String sql = "alter table " + tableName + " add [" + columnName + "] "
                + columnDataType;
        
        return sql;
    }
    
    private void upgradeToVerTwo(SQLiteDatabase db){
        KxLog.logVerbose(TAG, "upgradeToVerTwo");
        // One try wraps all eight statements. If one ALTER fails, for instance because the column
        // already exists, the rest in this step are skipped and the error is only logged. The
        // upgrade loop then goes on to the next step.
        try {
            /* 
             * previous version is 1
             * add "date sent", "date unreach", "date reach", "date read" column
             * see also CREATE_TABLE_MESSAGE and CREATE_TABLE_RECENT_MESSAGE 
             */
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "date_sent", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "date_unreach", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "date_reach", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "date_read", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "date_sent", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "date_unreach", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "date_reach", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "date_read", DATA_TYPE_TEXT));
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "onUpgrade.newVersion.2:" + e.toString());
        }
    }
	
    private void upgradeToVerThree(SQLiteDatabase db){
        KxLog.logVerbose(TAG, "upgradeToVerThree");
        // Same handling as step 2: the first failing ALTER skips the remaining ones, and the error
        // is only logged.
        try {
            /* 
             * previous version is 2
             * add "offline message sequence", "server message time" column
             * see also CREATE_TABLE_MESSAGE and CREATE_TABLE_RECENT_MESSAGE 
             */
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "offline_msg_seq", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "server_msg_time", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "offline_msg_seq", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "server_msg_time", DATA_TYPE_TEXT));
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "onUpgrade.newVersion.3:" + e.toString());
        }
    }
    
    private void upgradeToVerFour(SQLiteDatabase db){
        KxLog.logVerbose(TAG, "upgradeToVerFour");
        // Same handling as the earlier steps: the first failing ALTER skips the other, and the
        // error is only logged.
        try {
            /* 
             * previous version is 3
             * add "audio seconds" column
             * see also CREATE_TABLE_MESSAGE and CREATE_TABLE_RECENT_MESSAGE 
             */
            db.execSQL(buildAddColumnSql("tabmessage", 
                    "audio_seconds", DATA_TYPE_TEXT));
            db.execSQL(buildAddColumnSql("tabrecentmsg", 
                    "audio_seconds", DATA_TYPE_TEXT));
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "onUpgrade.newVersion.4:" + e.toString());
        }
    }

   // recreates the weibo tables from scratch
   private void upgradeToVerFive(SQLiteDatabase db){
        KxLog.logVerbose(TAG, "upgradeToVerFive");
        // Drops must come first, because the CREATE TABLE strings have no IF NOT EXISTS and would
        // fail on a table that is still there.
        db.execSQL(DROP_TABLE_WEIBO_FRIENDS);
        db.execSQL(DROP_TABLE_WEIBO_BLOGS);
        db.execSQL(DROP_TABLE_WEIBO_USER_INFO);
        db.execSQL(CREATE_TABLE_WEIBO_FRIENDS);
        db.execSQL(CREATE_INDEX_WEIBO_FRIENDS_UID);
        db.execSQL(CREATE_INDEX_WEIBO_FRIENDS_DATE);
        db.execSQL(CREATE_TABLE_WEIBO_BLOGS);
        db.execSQL(CREATE_INDEX_WEIBO_BLOGS_BLOG_ID);
        db.execSQL(CREATE_INDEX_WEIBO_BLOGS_DATE);
        db.execSQL(CREATE_INDEX_WEIBO_BLOGS_UID);
        db.execSQL(CREATE_TABLE_WEIBO_USER_INFO);
    }
	
	/**
	 * Each case performs exactly one version step, moving the schema from version-1 to version.
	 */
	private void upgradeToVersion(SQLiteDatabase db, int version){
        switch(version){
        case 2:
            upgradeToVerTwo(db);
            break;
        case 3:
            upgradeToVerThree(db);
            break;
        case 4:
            upgradeToVerFour(db);
            break;
        case 5:
            upgradeToVerFive(db);
            break;
        // Reached for any version other than 2 to 5: discards all five tables with their data and
        // rebuilds the full current schema through onCreate. The caller's loop still continues
        // with any remaining versions.
        default:
            db.execSQL(DROP_TABLE_MESSAGE);
            db.execSQL(DROP_TABLE_RECENT_MESSAGE);
            db.execSQL(DROP_TABLE_WEIBO_FRIENDS);
            db.execSQL(DROP_TABLE_WEIBO_BLOGS);
            db.execSQL(DROP_TABLE_WEIBO_USER_INFO);
            onCreate(db);
            break;
        }
    }
    
    /**
     * endVersion is newVersion + 1, so newVersion itself is included. For example, old 2 and new 5
     * give start 3 and end 6, running steps 3, 4 and 5. If oldVersion is not below newVersion, the
     * loop runs zero times.
     */
    private void upgradeVersions(SQLiteDatabase db, int oldVersion, int newVersion){
        int startVersion = oldVersion + 1;
        int endVersion = newVersion + 1;
        for(int version = startVersion ; version < endVersion ; version++){
            upgradeToVersion(db, version);
        }
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	    // A failing statement skips the rest and is only printed. Since nothing is rethrown,
	    // SQLiteOpenHelper treats creation as finished and records the current version.
	    try {
	        KxLog.logDebug(TAG, "create table");
			db.execSQL(CREATE_TABLE_MESSAGE);
			db.execSQL(CREATE_INDEX_MESSAGE_ID);
			db.execSQL(CREATE_INDEX_MESSAGE_DATE);
			db.execSQL(CREATE_TABLE_RECENT_MESSAGE);
			db.execSQL(CREATE_INDEX_RECENT_MESSAGE_ID);
			db.execSQL(CREATE_INDEX_RECENT_MESSAGE_DATE);
			db.execSQL(CREATE_TABLE_WEIBO_FRIENDS);
			db.execSQL(CREATE_INDEX_WEIBO_FRIENDS_UID);
			db.execSQL(CREATE_INDEX_WEIBO_FRIENDS_DATE);
			db.execSQL(CREATE_TABLE_WEIBO_BLOGS);
			db.execSQL(CREATE_INDEX_WEIBO_BLOGS_BLOG_ID);
			db.execSQL(CREATE_INDEX_WEIBO_BLOGS_DATE);
			db.execSQL(CREATE_INDEX_WEIBO_BLOGS_UID);
			db.execSQL(CREATE_TABLE_WEIBO_USER_INFO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    KxLog.logVerbose(TAG,"--------------------oldVersion:"+oldVersion+",newVersion:"+newVersion);
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so equal or
        // higher versions do nothing here.
        if(oldVersion < newVersion){
            upgradeVersions(db, oldVersion, newVersion);
        }
	}

}
