/*
 * Runs the nickname edit screen under Robolectric for one contact, whose nickname row is written
 * straight into the contacts provider before the screen opens. The test then checks that the
 * screen shows that nickname, that Save sets result code 1009, and that the edited text reaches
 * the provider.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The nickname screen of a group message's numbers: it shows the contact's stored nickname, and a
 * nickname typed in is saved to the contact.
 */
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
        long alice = PhoneHost.addContact("Alice Example", "13800000001");
        ContentValues nickname = new ContentValues();
        nickname.put(Data.RAW_CONTACT_ID, alice);
        nickname.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
        nickname.put(Nickname.NAME, "Al");
        // Data.RAW_CONTACT_ID takes the id that addContact returned. storedNickname later finds
        // this row by its mimetype alone.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, nickname);
        PhoneHost.startService();

        Intent edit = new Intent().putStringArrayListExtra("phone_num",
                new ArrayList<String>(Arrays.asList("13800000001")));
        // the stored nicknames come in after the rows are drawn, as a slow query gives them
        PausedExecutorService query = new PausedExecutorService();
        // Only AsyncTasks started while the activity is built are held on this paused executor. It
        // is cleared before runAll, so that tasks started later are not held on it. runAll then
        // runs the held tasks only after setup() has drawn the screen.
        ShadowPausedAsyncTask.overrideExecutor(query);
        Activity screen = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        query.runAll();
        EditText field = (EditText) screen.findViewById(R.id.multi_edit_contact_nick);
        // The test waits until the loaded nickname is in the field before typing, so the new text
        // is not set while the stored value is still on its way in.
        waitFor(() -> "Al".equals(field.getText().toString()));
        field.setText("Ally");
        screen.findViewById(R.id.Save).performClick();
        assertEquals(1009, shadowOf(screen).getResultCode());

        // The provider is polled, not read once, because the save need not be complete when
        // performClick returns.
        waitFor(() -> "Ally".equals(storedNickname()));
    }

    private static String storedNickname() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[] {Nickname.NAME}, Data.MIMETYPE + "=?", new String[] {Nickname.CONTENT_ITEM_TYPE}, null);
        try {
            // Gives the name of the first nickname row of any contact, or null when there is none,
            // and null keeps waitFor retrying. The test stores only one nickname.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
