/*
 * Handles each request by matching its URI, naming the table, and narrowing the caller's selection
 * to what the URI names before running it on the one mmssms.db database. For updates and deletes,
 * the thread ids of the chosen rows are read before the change, because the rows may be gone
 * afterwards. Each of those threads is then recomputed, and the change is announced.
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the phone's text and multimedia message store (the providers of the authorities
 * "sms", "mms" and "mms-sms" over one database), which Robolectric does not have. SQLite tables
 * hold what is inserted, with the columns the app reads and writes:
 * <ul>
 * <li>sms (_id, thread_id, address, date in ms, read, status, type, body, and the SIM columns of
 * the dual-SIM models: band, mode, sim_id): content://sms[/#],
 * content://sms/inbox|sent|draft|outbox|failed|queued[/#] (the box is the type);
 * <li>pdu (_id, thread_id, date in s, msg_box, read, sub, sub_cs, m_type, m_size): content://mms[/#];
 * part (_id, mid, seq, ct, cl, chset, text, _data): content://mms/#/part (insert; a part that is
 * not text/plain or application/smil gets a file, written and read through openFile),
 * content://mms/part[/#];
 * <li>threads (_id, date, message_count, recipient_ids, snippet, snippet_cs, read):
 * content://mms-sms/conversations?simple=true (query), content://mms-sms/conversations[/#]
 * (delete: removes the selected messages of both kinds);
 * <li>canonical_addresses (_id, address): content://mms-sms/canonical-addresses;
 * content://mms-sms/threadID?recipient=A&amp;recipient=B gives the thread of those recipients
 * (Telephony.Threads.getOrCreateThreadId), making it and their canonical addresses when new.
 * </ul>
 * An SMS inserted without a thread_id goes to the thread of its address. After every change a
 * thread is brought up to date from its messages as on the phone: message_count (no drafts; MMS
 * of m_type 128, 130, 132), date, snippet and snippet_cs of the newest message, read when none is
 * unread; a thread with no messages left is removed. Inserting recipient_address "a;b;" into
 * content://sms/conversations gives the thread of those numbers (the form the app's code uses).
 * Changes notify the message URI and content://mms-sms/conversations/.
 */
public class MmsSmsProvider extends ContentProvider {

    private static final int SMS = 1;
    private static final int SMS_ID = 2;
    private static final int SMS_BOX = 3;
    private static final int SMS_BOX_ID = 4;
    private static final int SMS_CONVERSATIONS = 5;
    private static final int MMS = 10;
    private static final int MMS_ID = 11;
    private static final int MMS_MSG_PART = 12;
    private static final int MMS_PART = 13;
    private static final int MMS_PART_ID = 14;
    private static final int CONVERSATIONS = 20;
    private static final int CONVERSATIONS_ID = 21;
    private static final int CANONICAL_ADDRESSES = 22;
    private static final int THREAD_ID = 23;

    /** SMS boxes in the order of their type numbers, 1 to 6. */
    private static final List<String> BOXES = Arrays.asList("inbox", "sent", "draft",
            "outbox", "failed", "queued");

    private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations/");

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
        for (String box : BOXES) {
            MATCHER.addURI("sms", box, SMS_BOX);
            MATCHER.addURI("sms", box + "/#", SMS_BOX_ID);
        }
        MATCHER.addURI("sms", "conversations", SMS_CONVERSATIONS);
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS_ID);
        MATCHER.addURI("mms", "#/part", MMS_MSG_PART);
        MATCHER.addURI("mms", "part", MMS_PART);
        MATCHER.addURI("mms", "part/#", MMS_PART_ID);
        MATCHER.addURI("mms-sms", "conversations", CONVERSATIONS);
        MATCHER.addURI("mms-sms", "conversations/#", CONVERSATIONS_ID);
        MATCHER.addURI("mms-sms", "canonical-addresses", CANONICAL_ADDRESSES);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "mmssms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0,"
                        + " recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                        + " read INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " address TEXT)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " thread_id INTEGER, address TEXT, date INTEGER, read INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER, body TEXT, band INTEGER,"
                        + " mode INTEGER, sim_id INTEGER)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " thread_id INTEGER, date INTEGER, msg_box INTEGER,"
                        + " read INTEGER DEFAULT 0, sub TEXT, sub_cs INTEGER, m_type INTEGER,"
                        + " m_size INTEGER)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
                        + " seq INTEGER DEFAULT 0, ct TEXT, cl TEXT, chset INTEGER, text TEXT,"
                        + " _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown message URI " + uri);
        }
        return match;
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    /** The SMS type that a box URI stands for (content://sms/inbox is 1), else 0. */
    private static int boxType(Uri uri) {
        return BOXES.indexOf(uri.getPathSegments().get(0)) + 1;
    }

    private static String table(int match) {
        switch (match) {
        case SMS:
        case SMS_ID:
        case SMS_BOX:
        case SMS_BOX_ID:
            return "sms";
        case MMS:
        case MMS_ID:
            return "pdu";
        case MMS_MSG_PART:
        case MMS_PART:
        case MMS_PART_ID:
            return "part";
        case CONVERSATIONS:
            return "threads";
        case CANONICAL_ADDRESSES:
            return "canonical_addresses";
        default:
            return null;
        }
    }

    /** The caller's selection narrowed to what the URI names (an id, a box, a message). */
    private static String where(Uri uri, int match, String selection) {
        switch (match) {
        case SMS_ID:
        case MMS_ID:
        case MMS_PART_ID:
            return and("_id=" + ContentUris.parseId(uri), selection);
        case SMS_BOX:
            return and("type=" + boxType(uri), selection);
        case SMS_BOX_ID:
            return and("type=" + boxType(uri) + " AND _id=" + ContentUris.parseId(uri), selection);
        case MMS_MSG_PART:
            return and("mid=" + Long.parseLong(uri.getPathSegments().get(0)), selection);
        case CONVERSATIONS_ID:
            return and("thread_id=" + ContentUris.parseId(uri), selection);
        default:
            return selection;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match == THREAD_ID) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { getOrCreateThreadId(db, uri.getQueryParameters("recipient")) });
            return c;
        }
        if (match == CONVERSATIONS && !"true".equals(uri.getQueryParameter("simple"))) {
            throw new IllegalArgumentException("Only conversations?simple=true is answered: " + uri);
        }
        if (match == SMS_CONVERSATIONS || match == CONVERSATIONS_ID) {
            throw new IllegalArgumentException("Cannot query " + uri);
        }
        boolean dated = match != CANONICAL_ADDRESSES && !"part".equals(table(match));
        Cursor c = db.query(table(match), projection, where(uri, match, selection), selectionArgs,
                null, null, TextUtils.isEmpty(sortOrder) && dated ? "date DESC" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), match == CONVERSATIONS
                ? CONVERSATIONS_URI : Uri.parse("content://" + uri.getAuthority()));
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        Uri result;
        switch (match) {
        case SMS:
        case SMS_BOX: {
            if (match == SMS_BOX) {
                v.put("type", boxType(uri));
            } else if (!v.containsKey("type")) {
                v.put("type", 1);
            }
            if (!v.containsKey("date")) {
                v.put("date", System.currentTimeMillis());
            }
            Long thread = v.getAsLong("thread_id");
            String address = v.getAsString("address");
            if ((thread == null || thread == 0) && address != null) {
                v.put("thread_id", getOrCreateThreadId(db, Collections.singletonList(address)));
            }
            long id = db.insertOrThrow("sms", null, v);
            updateThread(db, v.getAsLong("thread_id"));
            result = ContentUris.withAppendedId(Uri.parse("content://sms"), id);
            break;
        }
        case SMS_CONVERSATIONS: {
            List<String> recipients = new ArrayList<String>();
            String joined = v.getAsString("recipient_address");
            for (String r : (joined == null ? "" : joined).split(";")) {
                if (r.trim().length() > 0) {
                    recipients.add(r.trim());
                }
            }
            if (recipients.isEmpty()) {
                return null;
            }
            return ContentUris.withAppendedId(uri, getOrCreateThreadId(db, recipients));
        }
        case MMS: {
            if (!v.containsKey("date")) {
                v.put("date", System.currentTimeMillis() / 1000);
            }
            long id = db.insertOrThrow("pdu", null, v);
            updateThread(db, v.getAsLong("thread_id"));
            result = ContentUris.withAppendedId(Uri.parse("content://mms"), id);
            break;
        }
        case MMS_MSG_PART: {
            v.put("mid", Long.parseLong(uri.getPathSegments().get(0)));
            String ct = v.getAsString("ct");
            if (!"text/plain".equals(ct) && !"application/smil".equals(ct) && !v.containsKey("_data")) {
                File file = new File(getContext().getDir("parts", Context.MODE_PRIVATE),
                        "PART_" + System.nanoTime());
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot make part file " + file, e);
                }
                v.put("_data", file.getPath());
            }
            long id = db.insertOrThrow("part", null, v);
            result = ContentUris.withAppendedId(Uri.parse("content://mms/part"), id);
            break;
        }
        default:
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChanged(result);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        String table = table(match);
        if (!"sms".equals(table) && !"pdu".equals(table)) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, match, selection);
        Set<Long> threads = column(db, table, "thread_id", where, selectionArgs);
        int n = db.update(table, values, where, selectionArgs);
        if (values.containsKey("thread_id")) {
            threads.add(values.getAsLong("thread_id"));
        }
        for (Long thread : threads) {
            updateThread(db, thread);
        }
        if (n > 0) {
            notifyChanged(uri);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, match, selection);
        int n;
        switch (match) {
        case SMS:
        case SMS_ID:
        case SMS_BOX:
        case SMS_BOX_ID: {
            Set<Long> threads = column(db, "sms", "thread_id", where, selectionArgs);
            n = db.delete("sms", where, selectionArgs);
            for (Long thread : threads) {
                updateThread(db, thread);
            }
            break;
        }
        case MMS:
        case MMS_ID: {
            Set<Long> threads = column(db, "pdu", "thread_id", where, selectionArgs);
            n = deletePdus(db, where, selectionArgs);
            for (Long thread : threads) {
                updateThread(db, thread);
            }
            break;
        }
        case CONVERSATIONS:
        case CONVERSATIONS_ID: {
            n = db.delete("sms", where, selectionArgs) + deletePdus(db, where, selectionArgs);
            // as on the phone, every thread is brought up to date and empty ones go
            for (Long thread : column(db, "threads", "_id", null, null)) {
                updateThread(db, thread);
            }
            break;
        }
        default:
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        if (n > 0) {
            notifyChanged(uri);
        }
        return n;
    }

    /** Deletes the selected MMS with their parts and part files. */
    private static int deletePdus(SQLiteDatabase db, String where, String[] args) {
        for (Long mid : column(db, "pdu", "_id", where, args)) {
            Cursor c = db.rawQuery("SELECT _data FROM part WHERE mid=? AND _data IS NOT NULL",
                    new String[] { String.valueOf(mid) });
            try {
                while (c.moveToNext()) {
                    new File(c.getString(0)).delete();
                }
            } finally {
                c.close();
            }
            db.delete("part", "mid=?", new String[] { String.valueOf(mid) });
        }
        return db.delete("pdu", where, args);
    }

    /** The file of a part (content://mms/part/#) that has one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MMS_PART_ID) {
            throw new FileNotFoundException("No file at " + uri);
        }
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT _data FROM part WHERE _id=?",
                new String[] { String.valueOf(ContentUris.parseId(uri)) });
        try {
            if (!c.moveToFirst() || c.isNull(0)) {
                throw new FileNotFoundException("No file at " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)),
                    ParcelFileDescriptor.parseMode(mode));
        } finally {
            c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
        case SMS:
        case SMS_BOX:
            return "vnd.android.cursor.dir/sms";
        case SMS_ID:
        case SMS_BOX_ID:
            return "vnd.android.cursor.item/sms";
        case MMS:
            return "vnd.android.cursor.dir/mms";
        case MMS_ID:
            return "vnd.android.cursor.item/mms";
        case MMS_PART_ID: {
            Cursor c = helper.getReadableDatabase().rawQuery("SELECT ct FROM part WHERE _id=?",
                    new String[] { String.valueOf(ContentUris.parseId(uri)) });
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }
        default:
            return null;
        }
    }

    /** The distinct non-null values of one column over the rows a selection picks. */
    private static Set<Long> column(SQLiteDatabase db, String table, String column, String where,
            String[] args) {
        Set<Long> values = new LinkedHashSet<Long>();
        Cursor c = db.query(true, table, new String[] { column }, where, args, null, null, null,
                null);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) {
                    values.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return values;
    }

    /** The canonical address id of an address: the first stored one that is the same number. */
    private static long canonicalAddressId(SQLiteDatabase db, String address) {
        Cursor c = db.rawQuery("SELECT _id, address FROM canonical_addresses ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                if (PhoneNumbers.equal(address, c.getString(1))) {
                    return c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("address", address);
        return db.insertOrThrow("canonical_addresses", null, v);
    }

    /**
     * The thread whose recipient_ids are the sorted, space-separated canonical ids of the
     * recipients; a new, empty thread when there is none.
     */
    private static long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
        List<Long> ids = new ArrayList<Long>();
        for (String recipient : recipients) {
            long id = canonicalAddressId(db, recipient);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids=?",
                new String[] { recipientIds });
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("date", System.currentTimeMillis());
        v.put("recipient_ids", recipientIds);
        v.put("message_count", 0);
        return db.insertOrThrow("threads", null, v);
    }

    /**
     * Brings one thread up to date from its messages, or removes it when it has none left.
     */
    private static void updateThread(SQLiteDatabase db, Long threadId) {
        if (threadId == null) {
            return;
        }
        String[] id = { String.valueOf(threadId) };
        if (db.delete("threads", "_id=? AND _id NOT IN (SELECT thread_id FROM sms"
                + " WHERE thread_id IS NOT NULL UNION SELECT thread_id FROM pdu"
                + " WHERE thread_id IS NOT NULL)", id) > 0) {
            return;
        }
        String[] id3 = { id[0], id[0], id[0] };
        db.execSQL("UPDATE threads SET message_count ="
                + " (SELECT COUNT(*) FROM sms WHERE thread_id=? AND type != 3)"
                + " + (SELECT COUNT(*) FROM pdu WHERE thread_id=? AND msg_box != 3"
                + " AND m_type IN (128, 130, 132)) WHERE _id=?", id3);
        Cursor c = db.rawQuery("SELECT date, snippet, snippet_cs FROM"
                + " (SELECT date * 1000 AS date, sub AS snippet, sub_cs AS snippet_cs FROM pdu"
                + " WHERE thread_id=? UNION SELECT date, body AS snippet, 0 AS snippet_cs FROM sms"
                + " WHERE thread_id=?) ORDER BY date DESC LIMIT 1", new String[] { id[0], id[0] });
        try {
            if (c.moveToFirst()) {
                ContentValues v = new ContentValues();
                v.put("date", c.getLong(0));
                v.put("snippet", c.getString(1));
                v.put("snippet_cs", c.getInt(2));
                db.update("threads", v, "_id=?", id);
            }
        } finally {
            c.close();
        }
        db.execSQL("UPDATE threads SET read = CASE"
                + " (SELECT COUNT(*) FROM sms WHERE read=0 AND thread_id=?)"
                + " + (SELECT COUNT(*) FROM pdu WHERE read=0 AND thread_id=?"
                + " AND m_type IN (128, 130, 132)) WHEN 0 THEN 1 ELSE 0 END WHERE _id=?", id3);
    }

    private void notifyChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(CONVERSATIONS_URI, null);
    }
}
