/*
 * Checks the contact detail screen against the contacts provider. A contact is added and the
 * service started, the detail activity is built from the raw contact id read from the provider,
 * and its name and phone views are checked. The menu's delete item is clicked and its confirm
 * dialog accepted, after which the test expects a success toast, a finishing activity and no
 * undeleted raw contact left. rawContactId supplies both the screen's input and the proof of
 * deletion.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import com.baidu.kx.PhoneHost;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A contact's detail screen shows its name and number, and its menu deletes it from the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    /**
     * Runs once for the class, before the first setUp.
     */
    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void detailShowsTheContactAndItsMenuDeletesIt() throws Exception {
        PhoneHost.addContact("Alice Example", "13800000001");
        PhoneHost.startService();

        // rawContactId picks the first undeleted raw contact, which here is the one just added.
        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("raw_contact_id", rawContactId())).setup().get();
        assertEquals("Alice Example", ((TextView) detail.findViewById(R.id.detail_contact_name)).getText().toString());
        // texts gathers the text under the phone section, so the number may appear anywhere in it;
        // the gathered text is the assert's message when it fails.
        String phones = texts(detail.findViewById(R.id.linear_phonedetail));
        assertTrue(phones, phones.contains("13800000001"));

        // clickMenuItem returns false when the menu has no such item, so this also checks that the
        // item exists.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_cdetail_delete));
        // The delete item only asks first; the dialog's OK button is what deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(detail.getString(R.string.delete_contact_success), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // -1 means the query found no raw contact with deleted 0.
        assertEquals(-1L, rawContactId());
    }

    private static long rawContactId() {
        // Rows marked deleted are skipped, as a deleted raw contact can stay in the table with
        // DELETED set.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts._ID}, RawContacts.DELETED + "=0", null, null);
        try {
            // Returns the first id or -1 on an empty result; the finally closes the cursor on both
            // paths.
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }
}
