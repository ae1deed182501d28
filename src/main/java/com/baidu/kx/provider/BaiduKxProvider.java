/*
 * Serves five SQLite tables through one content provider: messages, recent messages, and three
 * weibo tables. Each request URI is mapped to a match code by the static matcher. A switch on that
 * code picks the table, and the call goes to the shared database helper that onCreate fetched.
 * Successful writes notify observers through the ContentResolver. Inserts notify the new row's
 * URI, while deletes and updates notify a URI derived from the request.
 */
package com.baidu.kx.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.baidu.sim.util.KxLog;

public class BaiduKxProvider extends ContentProvider {
    private static final String TAG = "BaiduKxProvider";
    /**
     * Must equal ProviderTables.AUTHORITY, because the column classes build their CONTENT_URIs
     * from that constant while the matcher registers this one.
     */
    public static final String AUTHORITY = "com.baidu.kx.provider";

    /**
     * Only exact table paths are registered, with no id pattern. A URI with an appended row id,
     * such as one returned by insert, gets NO_MATCH here.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by uriMatcher; they only need to be distinct from each other and from
     * NO_MATCH.
     */
    private static final int MESSAGES = 8;
    private static final int RECENT_MESSAGES = 9;
    private static final int WEIBO_FRIENDS = 10;
    private static final int WEIBO_BLOGS = 11;
    private static final int WEIBO_USER_INFO = 12;

    static {
        uriMatcher.addURI(AUTHORITY, ProviderTables.TABLE_MESSAGE, MESSAGES);
        uriMatcher.addURI(AUTHORITY, ProviderTables.TABLE_RECENT_MSG, RECENT_MESSAGES);
        uriMatcher.addURI(AUTHORITY, ProviderTables.TABLE_WEIBO_FRIENDS, WEIBO_FRIENDS);
        uriMatcher.addURI(AUTHORITY, ProviderTables.TABLE_WEIBO_BLOGS, WEIBO_BLOGS);
        uriMatcher.addURI(AUTHORITY, ProviderTables.TABLE_WEIBO_USER_INFO, WEIBO_USER_INFO);
    }

    /**
     * Static, so it is shared by every instance. onCreate must have set it before any other method
     * runs, which the ContentProvider lifecycle ensures.
     */
    private static MessageDatabaseHelper databaseHelper;


    /**
     * Delegates to the base implementation, which calls insert once per element, so each row gets
     * its own notification.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    /**
     * Throws IllegalArgumentException for an unmatched URI before any notification is sent.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                count = db.delete(ProviderTables.TABLE_MESSAGE, selection, selectionArgs);
                break;
            case RECENT_MESSAGES:
                count = db.delete(ProviderTables.TABLE_RECENT_MSG, selection, selectionArgs);
                break;
            case WEIBO_FRIENDS:
                count = db.delete(ProviderTables.TABLE_WEIBO_FRIENDS, selection, selectionArgs);
                break;
            case WEIBO_BLOGS:
                count = db.delete(ProviderTables.TABLE_WEIBO_BLOGS, selection, selectionArgs);
                break;
            case WEIBO_USER_INFO:
                count = db.delete(ProviderTables.TABLE_WEIBO_USER_INFO, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteDatabase.delete returns the number of rows removed, never a negative value.
        // Observers are therefore notified even when nothing matched.
        if (count >= 0) {
            KxLog.logDebug(TAG, "delete notifyChange");
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Returns no MIME type for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns null without touching the database when values is null. Otherwise it returns the new
     * row's URI or throws SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = -1;
        Uri insertedUri = null;
        if (values != null) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case MESSAGES:
                    id = db.insert(ProviderTables.TABLE_MESSAGE, null, values);
                    // db.insert returns -1 on failure, so a non-negative id means a row was
                    // written. For example, id 42 on the message table yields the message
                    // CONTENT_URI with 42 appended.
                    if (id >= 0) {
                        insertedUri = ContentUris.withAppendedId(MessageColumns.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(insertedUri, null);
                        return insertedUri;
                    }
                    break;
                case RECENT_MESSAGES:
                    id = db.insert(ProviderTables.TABLE_RECENT_MSG, null, values);
                    if (id >= 0) {
                        insertedUri = ContentUris.withAppendedId(RecentMessageColumns.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(insertedUri, null);
                        return insertedUri;
                    }
                    break;
                case WEIBO_FRIENDS:
                    id = db.insert(ProviderTables.TABLE_WEIBO_FRIENDS, null, values);
                    if (id >= 0) {
                        insertedUri = ContentUris.withAppendedId(WeiboFriendColumns.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(insertedUri, null);
                        return insertedUri;
                    }
                    break;
                case WEIBO_BLOGS:
                    id = db.insert(ProviderTables.TABLE_WEIBO_BLOGS, null, values);
                    if (id >= 0) {
                        insertedUri = ContentUris.withAppendedId(WeiboBlogColumns.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(insertedUri, null);
                        return insertedUri;
                    }
                    break;
                case WEIBO_USER_INFO:
                    id = db.insert(ProviderTables.TABLE_WEIBO_USER_INFO, null, values);
                    if (id >= 0) {
                        insertedUri = ContentUris.withAppendedId(WeiboUserInfoColumns.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(insertedUri, null);
                        return insertedUri;
                    }
                    break;
                default:
                    break;
            }
            // Reached when the insert failed or the URI matched no table, so callers never get
            // null for non-null values.
            throw new SQLException("Failed to insert row into " + uri);
        }
        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        KxLog.logDebug(TAG, "onCreate");
        // Returns true without checking the database; the database is first opened lazily by
        // getWritableDatabase in the other methods.
        databaseHelper = MessageDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        // An unmatched URI leaves the builder without tables rather than throwing as delete does.
        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                sqLiteQueryBuilder.setTables(ProviderTables.TABLE_MESSAGE);
                break;
            case RECENT_MESSAGES:
                sqLiteQueryBuilder.setTables(ProviderTables.TABLE_RECENT_MSG);
                break;
            case WEIBO_FRIENDS:
                sqLiteQueryBuilder.setTables(ProviderTables.TABLE_WEIBO_FRIENDS);
                break;
            case WEIBO_BLOGS:
                sqLiteQueryBuilder.setTables(ProviderTables.TABLE_WEIBO_BLOGS);
                break;
            case WEIBO_USER_INFO:
                sqLiteQueryBuilder.setTables(ProviderTables.TABLE_WEIBO_USER_INFO);
                break;
            default:
                break;
        }

        Cursor cursor = null;
        try {
            // Reads go through the writable database, like every other operation here. Group-by
            // and having are always null.
            cursor = sqLiteQueryBuilder.query(databaseHelper.getWritableDatabase(), projection,
                    selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            // A failed query is logged and swallowed, so callers receive a null cursor and must
            // check for it.
            e.printStackTrace();
            KxLog.logVerbose(TAG, e.toString());
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Stays -1 for an unmatched URI, so callers can tell that case apart from an update that
        // changed zero rows.
        int count = -1;
        Uri incomingUri;
        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                count = db.update(ProviderTables.TABLE_MESSAGE, values, selection, selectionArgs);
                if (count >= 0) {
                    KxLog.logDebug(TAG, "update notifyChange");
                    // The notified URI is the request URI with the updated row count appended as
                    // an extra path, not a row id.
                    incomingUri = Uri.withAppendedPath(uri, "/" + count);
                    getContext().getContentResolver().notifyChange(incomingUri, null);
                }
                break;
            case RECENT_MESSAGES:
                count = db.update(ProviderTables.TABLE_RECENT_MSG, values, selection, selectionArgs);
                if (count >= 0) {
                    incomingUri = Uri.withAppendedPath(uri, "/" + count);
                    getContext().getContentResolver().notifyChange(incomingUri, null);
                }
                break;
            case WEIBO_FRIENDS:
                count = db.update(ProviderTables.TABLE_WEIBO_FRIENDS, values, selection, selectionArgs);
                if (count >= 0) {
                    KxLog.logDebug(TAG, "update notifyChange");
                    incomingUri = Uri.withAppendedPath(uri, "/" + count);
                    getContext().getContentResolver().notifyChange(incomingUri, null);
                }
                break;
            case WEIBO_BLOGS:
                count = db.update(ProviderTables.TABLE_WEIBO_BLOGS, values, selection, selectionArgs);
                if (count >= 0) {
                    KxLog.logDebug(TAG, "update notifyChange");
                    incomingUri = Uri.withAppendedPath(uri, "/" + count);
                    getContext().getContentResolver().notifyChange(incomingUri, null);
                }
                break;
            case WEIBO_USER_INFO:
                count = db.update(ProviderTables.TABLE_WEIBO_USER_INFO, values, selection, selectionArgs);
                if (count >= 0) {
                    KxLog.logDebug(TAG, "update notifyChange");
                    incomingUri = Uri.withAppendedPath(uri, "/" + count);
                    getContext().getContentResolver().notifyChange(incomingUri, null);
                }
            // Unmatched URIs return -1 without notifying anyone.
            default:
                break;
        }
        return count;
    }
}
