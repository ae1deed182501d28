/*
 * Serves one SQLite calls table through the call log URIs and, unlike the phone's provider, checks
 * no READ_CALL_LOG or WRITE_CALL_LOG permission before reading or writing.
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stands in for the phone's call log provider (authority "call_log", CallLog.Calls), which
 * Robolectric does not have. A SQLite table "calls" holds the calls that are inserted, with the
 * columns the app reads and writes: _id, number, date, duration, type, new, and the SIM slot
 * columns of the dual-SIM models (simnum, network, simid). It answers
 * content://call_log/calls and calls/#: query (default order "date DESC"), insert, update,
 * delete and applyBatch, and notifies observers of content://call_log on every change.
 */
public class CallLogProvider extends ContentProvider {

    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        // Only calls and calls/# are matched, so the phone's filter URI
        // (CallLog.Calls.CONTENT_FILTER_URI) is unknown here and where() throws for it.
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist, so values the phone's calls table takes, such as the
                // cached name, make SQLiteDatabase.insert fail, and insert() then returns null
                // here.
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, date INTEGER, duration INTEGER, type INTEGER,"
                        + " new INTEGER NOT NULL DEFAULT 1, simnum INTEGER, network INTEGER,"
                        + " simid INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection of the URI: calls/# adds its _id to the caller's selection. */
    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
        case CALLS:
            return selection;
        case CALLS_ID:
            String byId = "_id=" + ContentUris.parseId(uri);
            return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
        default:
            throw new IllegalArgumentException("Unknown call log URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query("calls", projection, where(uri, selection),
                selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CallLog.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues v = new ContentValues(values);
        if (!v.containsKey(CallLog.Calls.DATE)) {
            v.put(CallLog.Calls.DATE, System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert("calls", null, v);
        if (id < 0) {
            return null;
        }
        notifyChanged();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update("calls", values, where(uri, selection),
                selectionArgs);
        if (n > 0) {
            notifyChanged();
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        if (n > 0) {
            notifyChanged();
        }
        return n;
    }

    /** All operations of a batch are applied in one transaction, as the phone does. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALLS_ID ? CallLog.Calls.CONTENT_ITEM_TYPE
                : CallLog.Calls.CONTENT_TYPE;
    }

    private void notifyChanged() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }
}
