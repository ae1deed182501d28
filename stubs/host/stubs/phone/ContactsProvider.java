/*
 * Keeps contacts, raw contacts, data, groups and settings in SQLite tables and rebuilds a raw
 * contact's contact row after each change to it or its data; unlike the phone's provider it checks
 * no READ_CONTACTS or WRITE_CONTACTS permission.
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
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the phone's contacts provider (authority com.android.contacts, ContactsContract),
 * which Robolectric does not have. SQLite tables hold what is inserted:
 * <ul>
 * <li>raw_contacts (_id, contact_id, account_name, account_type, aggregation_mode, deleted,
 * starred, times_contacted, custom_ringtone): content://com.android.contacts/raw_contacts[/#];
 * <li>data (_id, raw_contact_id, mimetype, data1..data15), read through a view that adds the
 * contact's contact_id, display_name, photo_id and starred, without the rows of raw contacts
 * flagged deleted: data[/#], and data/phones (phone rows only, CommonDataKinds.Phone.CONTENT_URI);
 * <li>contacts (_id, name_raw_contact_id, display_name, photo_id, custom_ringtone, starred,
 * times_contacted, send_to_voicemail): contacts[/#], and contacts/#/photo (the contact's photo
 * row, data15);
 * <li>phone_lookup/NUMBER: the contacts whose phone numbers match NUMBER loosely (_id,
 * display_name, number, type, label, photo_id);
 * <li>groups (_id, account_name, account_type, title, notes, system_id, group_visible, deleted):
 * groups[/#]; settings (account_name, account_type).
 * </ul>
 * Each raw contact forms its own aggregate contact, made when it is inserted; its display name
 * comes from its data rows as on the phone (structured name, else nickname, organization, phone,
 * e-mail), its photo_id is its first photo row with image data, and starred, times_contacted and
 * custom_ringtone follow it both ways. Deleting raw contacts or groups with
 * caller_is_syncadapter=true removes the rows (and their data or memberships); without it they
 * are flagged deleted=1. applyBatch runs in one transaction (back references are resolved by
 * ContentProviderOperation). Every change notifies content://com.android.contacts.
 */
public class ContactsProvider extends ContentProvider {

    private static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int RAW_CONTACTS = 1;
    private static final int RAW_CONTACTS_ID = 2;
    private static final int DATA = 3;
    private static final int DATA_ID = 4;
    private static final int PHONES = 5;
    private static final int CONTACTS = 6;
    private static final int CONTACTS_ID = 7;
    private static final int CONTACTS_ID_PHOTO = 8;
    private static final int PHONE_LOOKUP = 9;
    private static final int GROUPS = 10;
    private static final int GROUPS_ID = 11;
    private static final int SETTINGS = 12;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups/#", GROUPS_ID);
        MATCHER.addURI(AUTHORITY, "settings", SETTINGS);
    }

    private static final String[] LOOKUP_COLUMNS = {
        "_id", "display_name", "number", "type", "label", "photo_id"
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This table lacks columns the phone's contacts have, such as lookup and
                // has_phone_number, so a projection or selection naming them fails here.
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name_raw_contact_id INTEGER, display_name TEXT, photo_id INTEGER,"
                        + " custom_ringtone TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0,"
                        + " send_to_voicemail INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, account_name TEXT, account_type TEXT,"
                        + " aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY"
                        + " AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
                for (int i = 1; i <= 14; i++) {
                    data.append(", data").append(i).append(" TEXT");
                }
                data.append(", data15 BLOB)");
                db.execSQL(data.toString());
                db.execSQL("CREATE VIEW view_data AS SELECT data.*,"
                        + " raw_contacts.contact_id AS contact_id,"
                        + " contacts.display_name AS display_name, contacts.photo_id AS photo_id,"
                        + " contacts.starred AS starred"
                        + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id"
                        + " LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id"
                        + " WHERE raw_contacts.deleted = 0");
                // Groups lack columns the phone keeps, such as group_is_read_only, auto_add,
                // favorites and should_sync, so values naming them make insertOrThrow or update
                // fail.
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_name TEXT, account_type TEXT, title TEXT, notes TEXT,"
                        + " system_id TEXT, group_visible INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0)");
                // Only the two account columns exist, so inserting Settings.UNGROUPED_VISIBLE or
                // SHOULD_SYNC, which the phone's settings accept, throws from insertOrThrow.
                db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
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

    private static boolean isSyncAdapter(Uri uri) {
        return Boolean.parseBoolean(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    /** Table (or view) that a URI reads from. */
    private static String table(int match) {
        switch (match) {
        case RAW_CONTACTS:
        case RAW_CONTACTS_ID:
            return "raw_contacts";
        case DATA:
        case DATA_ID:
        case PHONES:
        case CONTACTS_ID_PHOTO:
            return "view_data";
        case CONTACTS:
        case CONTACTS_ID:
            return "contacts";
        case GROUPS:
        case GROUPS_ID:
            return "groups";
        case SETTINGS:
            return "settings";
        default:
            return null;
        }
    }

    /** The caller's selection narrowed to what the URI names (an id, the phone rows, ...). */
    private static String where(Uri uri, int match, String selection) {
        switch (match) {
        case RAW_CONTACTS_ID:
        case DATA_ID:
        case CONTACTS_ID:
        case GROUPS_ID:
            return and("_id=" + ContentUris.parseId(uri), selection);
        case PHONES:
            return and("mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", selection);
        case CONTACTS_ID_PHOTO:
            return and("contact_id=" + Long.parseLong(uri.getPathSegments().get(1))
                    + " AND _id=photo_id", selection);
        default:
            return selection;
        }
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        Cursor c;
        if (match == PHONE_LOOKUP) {
            c = lookupPhone(uri.getLastPathSegment(), projection);
        } else {
            c = helper.getReadableDatabase().query(table(match), projection,
                    where(uri, match, selection), selectionArgs, null, null, sortOrder);
        }
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    /** One row per phone data row whose number matches, with the contact it belongs to. */
    private Cursor lookupPhone(String number, String[] projection) {
        String[] columns = projection != null ? projection : LOOKUP_COLUMNS;
        MatrixCursor out = new MatrixCursor(columns);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT contact_id, display_name, data1,"
                + " data2, data3, photo_id FROM view_data WHERE mimetype=? AND contact_id IS NOT NULL"
                + " ORDER BY contact_id", new String[] { Phone.CONTENT_ITEM_TYPE });
        try {
            while (c.moveToNext()) {
                if (!PhoneNumbers.equal(number, c.getString(2))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int from = Arrays.asList(LOOKUP_COLUMNS).indexOf(columns[i]);
                    if (from < 0) {
                        throw new IllegalArgumentException("phone_lookup has no column " + columns[i]);
                    }
                    row[i] = c.isNull(from) ? null
                            : (from == 1 || from == 2 || from == 4) ? c.getString(from) : c.getLong(from);
                }
                out.addRow(row);
            }
        } finally {
            c.close();
        }
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        switch (match(uri)) {
        case RAW_CONTACTS: {
            ContentValues v = new ContentValues(values);
            v.remove(RawContacts.CONTACT_ID);
            long id = db.insertOrThrow("raw_contacts", RawContacts.ACCOUNT_NAME, v);
            aggregate(db, id);
            result = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
            break;
        }
        case DATA: {
            Long rawId = values.getAsLong(Data.RAW_CONTACT_ID);
            if (rawId == null || values.getAsString(Data.MIMETYPE) == null) {
                throw new IllegalArgumentException("raw_contact_id and mimetype are required");
            }
            if (!exists(db, "raw_contacts", rawId)) {
                throw new IllegalArgumentException("No raw contact " + rawId);
            }
            long id = db.insertOrThrow("data", null, values);
            aggregate(db, rawId);
            result = ContentUris.withAppendedId(Data.CONTENT_URI, id);
            break;
        }
        case GROUPS:
            result = ContentUris.withAppendedId(Groups.CONTENT_URI,
                    db.insertOrThrow("groups", null, values));
            break;
        case SETTINGS:
            result = ContentUris.withAppendedId(ContactsContract.Settings.CONTENT_URI,
                    db.insertOrThrow("settings", null, values));
            break;
        default:
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChanged();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = match(uri);
        String where = where(uri, match, selection);
        int n;
        switch (match) {
        case RAW_CONTACTS:
        case RAW_CONTACTS_ID: {
            Set<Long> raws = ids(db, "raw_contacts", "_id", where, selectionArgs);
            ContentValues v = new ContentValues(values);
            v.remove(RawContacts.CONTACT_ID);
            n = db.update("raw_contacts", v, where, selectionArgs);
            for (Long raw : raws) {
                aggregate(db, raw);
            }
            break;
        }
        case DATA:
        case DATA_ID:
        case PHONES: {
            Set<Long> raws = ids(db, "view_data", "raw_contact_id", where, selectionArgs);
            n = db.update("data", values, "_id IN (SELECT _id FROM view_data WHERE "
                    + (TextUtils.isEmpty(where) ? "1" : where) + ")", selectionArgs);
            for (Long raw : raws) {
                aggregate(db, raw);
            }
            break;
        }
        case CONTACTS:
        case CONTACTS_ID: {
            // The phone keeps these per raw contact too, so they are written through to them.
            Set<Long> contacts = ids(db, "contacts", "_id", where, selectionArgs);
            n = db.update("contacts", values, where, selectionArgs);
            ContentValues toRaw = new ContentValues();
            // send_to_voicemail is not written through, and raw_contacts has no such column,
            // though the phone keeps it per raw contact like these three.
            for (String key : new String[] { Contacts.STARRED, Contacts.CUSTOM_RINGTONE,
                    Contacts.TIMES_CONTACTED }) {
                if (values.containsKey(key)) {
                    toRaw.put(key, values.getAsString(key));
                }
            }
            for (Long contact : contacts) {
                if (toRaw.size() > 0) {
                    db.update("raw_contacts", toRaw, "contact_id=?",
                            new String[] { String.valueOf(contact) });
                }
            }
            break;
        }
        case GROUPS:
        case GROUPS_ID:
        case SETTINGS:
            n = db.update(table(match), values, where, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        if (n > 0) {
            notifyChanged();
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = match(uri);
        String where = where(uri, match, selection);
        int n;
        switch (match) {
        case RAW_CONTACTS:
        case RAW_CONTACTS_ID: {
            Set<Long> raws = ids(db, "raw_contacts", "_id", where, selectionArgs);
            Set<Long> contacts = ids(db, "raw_contacts", "contact_id", where, selectionArgs);
            if (isSyncAdapter(uri)) {
                for (Long raw : raws) {
                    db.delete("data", "raw_contact_id=?", new String[] { String.valueOf(raw) });
                }
                n = db.delete("raw_contacts", where, selectionArgs);
            } else {
                ContentValues v = new ContentValues();
                v.put(RawContacts.DELETED, 1);
                v.putNull(RawContacts.CONTACT_ID);
                n = db.update("raw_contacts", v, where, selectionArgs);
            }
            for (Long contact : contacts) {
                db.delete("contacts", "_id=? AND _id NOT IN (SELECT contact_id FROM raw_contacts"
                        + " WHERE contact_id IS NOT NULL)", new String[] { String.valueOf(contact) });
            }
            break;
        }
        case DATA:
        case DATA_ID:
        case PHONES: {
            Set<Long> raws = ids(db, "view_data", "raw_contact_id", where, selectionArgs);
            n = db.delete("data", "_id IN (SELECT _id FROM view_data WHERE "
                    + (TextUtils.isEmpty(where) ? "1" : where) + ")", selectionArgs);
            for (Long raw : raws) {
                aggregate(db, raw);
            }
            break;
        }
        case GROUPS:
        case GROUPS_ID:
            if (isSyncAdapter(uri)) {
                for (Long group : ids(db, "groups", "_id", where, selectionArgs)) {
                    delete(Data.CONTENT_URI, Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID
                            + "=?", new String[] { GroupMembership.CONTENT_ITEM_TYPE,
                                String.valueOf(group) });
                }
                n = db.delete("groups", where, selectionArgs);
            } else {
                ContentValues v = new ContentValues();
                v.put(Groups.DELETED, 1);
                n = db.update("groups", v, where, selectionArgs);
            }
            break;
        case SETTINGS:
            n = db.delete("settings", where, selectionArgs);
            break;
        // Contacts and contacts/# have no delete here and throw, whereas the phone's provider
        // accepts deleting a contact and removes its raw contacts.
        default:
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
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
        switch (match(uri)) {
        case RAW_CONTACTS:
            return RawContacts.CONTENT_TYPE;
        case RAW_CONTACTS_ID:
            return RawContacts.CONTENT_ITEM_TYPE;
        case DATA:
            return Data.CONTENT_TYPE;
        case PHONES:
            return Phone.CONTENT_TYPE;
        case CONTACTS:
            return Contacts.CONTENT_TYPE;
        case CONTACTS_ID:
            return Contacts.CONTENT_ITEM_TYPE;
        case GROUPS:
            return Groups.CONTENT_TYPE;
        case GROUPS_ID:
            return Groups.CONTENT_ITEM_TYPE;
        default:
            return null;
        }
    }

    private static boolean exists(SQLiteDatabase db, String table, long id) {
        Cursor c = db.rawQuery("SELECT 1 FROM " + table + " WHERE _id=?",
                new String[] { String.valueOf(id) });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The distinct non-null values of one column over the rows a selection picks. */
    private static Set<Long> ids(SQLiteDatabase db, String table, String column, String where,
            String[] args) {
        Set<Long> ids = new LinkedHashSet<Long>();
        Cursor c = db.query(true, table, new String[] { column }, where, args, null, null, null,
                null);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * Brings the raw contact's aggregate contact up to date with it, making the contact when the
     * raw contact has none yet. A raw contact flagged deleted has no contact.
     */
    private void aggregate(SQLiteDatabase db, long rawId) {
        Cursor raw = db.rawQuery("SELECT contact_id, deleted, starred, times_contacted,"
                + " custom_ringtone FROM raw_contacts WHERE _id=?",
                new String[] { String.valueOf(rawId) });
        try {
            if (!raw.moveToFirst() || raw.getInt(1) != 0) {
                return;
            }
            ContentValues contact = new ContentValues();
            contact.put("name_raw_contact_id", rawId);
            contact.put(Contacts.DISPLAY_NAME, displayName(db, rawId));
            contact.put(Contacts.PHOTO_ID, photoId(db, rawId));
            contact.put(Contacts.STARRED, raw.getInt(2));
            contact.put(Contacts.TIMES_CONTACTED, raw.getInt(3));
            contact.put(Contacts.CUSTOM_RINGTONE, raw.getString(4));
            if (raw.isNull(0)) {
                long contactId = db.insertOrThrow("contacts", null, contact);
                ContentValues link = new ContentValues();
                link.put(RawContacts.CONTACT_ID, contactId);
                db.update("raw_contacts", link, "_id=?", new String[] { String.valueOf(rawId) });
            } else {
                db.update("contacts", contact, "_id=?", new String[] { raw.getString(0) });
            }
        } finally {
            raw.close();
        }
    }

    private static Long photoId(SQLiteDatabase db, long rawId) {
        Cursor c = db.rawQuery("SELECT _id FROM data WHERE raw_contact_id=? AND mimetype=?"
                + " AND data15 IS NOT NULL ORDER BY _id LIMIT 1",
                new String[] { String.valueOf(rawId), Photo.CONTENT_ITEM_TYPE });
        try {
            return c.moveToFirst() ? Long.valueOf(c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The phone's display name sources, best first: structured name (its display_name, else
     * prefix given middle family suffix), nickname, organization (company, else title), phone
     * number, e-mail address.
     */
    private static String displayName(SQLiteDatabase db, long rawId) {
        List<String> order = Arrays.asList(StructuredName.CONTENT_ITEM_TYPE,
                Nickname.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
                Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE);
        String best = null;
        int bestRank = order.size();
        Cursor c = db.rawQuery("SELECT mimetype, data1, data2, data3, data4, data5, data6"
                + " FROM data WHERE raw_contact_id=? ORDER BY _id",
                new String[] { String.valueOf(rawId) });
        try {
            while (c.moveToNext()) {
                int rank = order.indexOf(c.getString(0));
                if (rank < 0 || rank >= bestRank) {
                    continue;
                }
                String name = c.getString(1);
                if (rank == 0 && TextUtils.isEmpty(name)) {
                    // prefix (data4), given (data2), middle (data5), family (data3), suffix (data6)
                    StringBuilder sb = new StringBuilder();
                    for (int col : new int[] { 4, 2, 5, 3, 6 }) {
                        String part = c.getString(col);
                        if (!TextUtils.isEmpty(part)) {
                            sb.append(sb.length() > 0 ? " " : "").append(part);
                        }
                    }
                    name = sb.toString();
                } else if (rank == 2 && TextUtils.isEmpty(name)) {
                    name = c.getString(4);
                }
                if (!TextUtils.isEmpty(name)) {
                    best = name;
                    bestRank = rank;
                }
            }
        } finally {
            c.close();
        }
        return best;
    }

    /**
     * Notifies the authority, as the phone does. Robolectric hands a change only to observers
     * registered on the changed URI or a prefix of it, so the phone rows' URI, which the app
     * observes, is notified too.
     */
    private void notifyChanged() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        getContext().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
    }
}
