/*
 * Checks the nickname screen that takes a list of phone numbers. A contact with one number is
 * added and the service started, then the screen is built with that number in the phone_num extra,
 * a nickname is typed and Save is clicked. The result code 1009 must be set straight after the
 * click, while the nickname reaches the contacts provider later, so the test waits until
 * storedNickname reads it back.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.Data;
import android.widget.EditText;

import com.baidu.kx.PhoneHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nickname screen of a group message's numbers: a nickname typed in is saved to the contact. */
@RunWith(RobolectricTestRunner.class)
public class NickNameEditTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void typedNicknameIsSavedToTheContact() throws Exception {
        PhoneHost.addContact("Alice Example", "13800000001");
        PhoneHost.startService();

        // The numbers go in as a string array list, here holding only the contact's one number.
        Intent edit = new Intent().putStringArrayListExtra("phone_num",
                new ArrayList<String>(Arrays.asList("13800000001")));
        Activity screen = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.multi_edit_contact_nick)).setText("Ally");
        screen.findViewById(R.id.Save).performClick();
        // The result code is read right after the click, before any wait for the stored nickname.
        assertEquals(1009, shadowOf(screen).getResultCode());

        // storedNickname reads the first nickname row in the provider, whichever contact it
        // belongs to.
        waitFor(() -> "Ally".equals(storedNickname()));
    }

    private static String storedNickname() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] {Nickname.NAME}, Data.MIMETYPE + "=?", new String[] {Nickname.CONTENT_ITEM_TYPE}, null);
        try {
            // Returns null when there is no nickname row, and "Ally".equals(null) is false, so the
            // condition does not hold yet.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
