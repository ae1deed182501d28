/*
 * Exercises the app's own content provider through the ContentResolver with no other app setup.
 * Rows are inserted into the message, blog and friend tables, read back with one-column queries,
 * updated and deleted by a selection. A URI outside the provider's tables must be refused. readOne
 * is the shared query helper for every read-back.
 */
package com.baidu.kx.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduKxProviderTest {

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the first row's single column, or null when no row matches; a null cursor fails the
     * test, and the cursor is closed even if reading throws.
     */
    private String readOne(Uri uri, String column, String selection, String arg) {
        Cursor c = resolver.query(uri, new String[] {column}, selection, new String[] {arg}, null);
        assertNotNull(c);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void messageRowsAreInsertedQueriedUpdatedAndDeleted() {
        ContentValues v = new ContentValues();
        v.put(MessageColumns.ADDRESS, "13800000001");
        v.put(MessageColumns.BODY, "hello");
        // The thread id is stored as text; the update and delete both select by it, so each must
        // hit exactly this one row.
        v.put(MessageColumns.THREAD_ID, "7");
        Uri row = resolver.insert(MessageColumns.CONTENT_URI, v);
        assertNotNull(row);
        assertEquals("hello", readOne(MessageColumns.CONTENT_URI, MessageColumns.BODY,
                MessageColumns.ADDRESS + "=?", "13800000001"));

        ContentValues read = new ContentValues();
        read.put(MessageColumns.READ, "1");
        // update returns the number of changed rows, so 1 means the selection matched only the
        // inserted row.
        assertEquals(1, resolver.update(MessageColumns.CONTENT_URI, read,
                MessageColumns.THREAD_ID + "=?", new String[] {"7"}));
        assertEquals("1", readOne(MessageColumns.CONTENT_URI, MessageColumns.READ,
                MessageColumns.THREAD_ID + "=?", "7"));

        assertEquals(1, resolver.delete(MessageColumns.CONTENT_URI,
                MessageColumns.THREAD_ID + "=?", new String[] {"7"}));
        // After the delete no row matches, so readOne gives null.
        assertEquals(null, readOne(MessageColumns.CONTENT_URI, MessageColumns.BODY,
                MessageColumns.THREAD_ID + "=?", "7"));
    }

    @Test
    public void weiboRowsAreInsertedQueriedUpdatedAndDeleted() {
        ContentValues blog = new ContentValues();
        blog.put(WeiboBlogColumns.BLOG_ID, "b1");
        blog.put(WeiboBlogColumns.CONTENT, "first post");
        assertNotNull(resolver.insert(WeiboBlogColumns.CONTENT_URI, blog));
        ContentValues friend = new ContentValues();
        friend.put(WeiboFriendColumns.UID, "u1");
        friend.put(WeiboFriendColumns.NICK, "nick");
        // The friend row is only inserted and read, never edited, so it shows the blog update
        // touched no other table.
        assertNotNull(resolver.insert(WeiboFriendColumns.CONTENT_URI, friend));

        ContentValues edit = new ContentValues();
        edit.put(WeiboBlogColumns.CONTENT, "edited");
        assertEquals(1, resolver.update(WeiboBlogColumns.CONTENT_URI, edit,
                WeiboBlogColumns.BLOG_ID + "=?", new String[] {"b1"}));
        assertEquals("edited", readOne(WeiboBlogColumns.CONTENT_URI, WeiboBlogColumns.CONTENT,
                WeiboBlogColumns.BLOG_ID + "=?", "b1"));
        // The friend table still holds its original nick after the blog edit.
        assertEquals("nick", readOne(WeiboFriendColumns.CONTENT_URI, WeiboFriendColumns.NICK,
                WeiboFriendColumns.UID + "=?", "u1"));

        assertEquals(1, resolver.delete(WeiboBlogColumns.CONTENT_URI,
                WeiboBlogColumns.BLOG_ID + "=?", new String[] {"b1"}));
        assertEquals(null, readOne(WeiboBlogColumns.CONTENT_URI, WeiboBlogColumns.CONTENT,
                WeiboBlogColumns.BLOG_ID + "=?", "b1"));
    }

    @Test
    public void aUriItDoesNotServeIsRefused() {
        // The path segment names no table that the provider serves.
        Uri unknown = Uri.parse("content://" + ProviderTables.AUTHORITY + "/nosuchtable");
        ContentValues v = new ContentValues();
        v.put("x", "y");
        try {
            // Insert must fail with an SQLException naming the table, while delete below must fail
            // with IllegalArgumentException, so each operation is checked for its own exception
            // type.
            resolver.insert(unknown, v);
            fail("insert into an unknown table");
        } catch (SQLException expected) {
            assertTrue(expected.getMessage().contains("nosuchtable"));
        }
        try {
            resolver.delete(unknown, null, null);
            fail("delete from an unknown table");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Unknown URI"));
        }
    }
}
