/*
 * Sends one group text to two contacts from the new-message screen and checks that each stored
 * text begins with that contact's nickname. The setup seeds two contacts, only the second with a
 * stored nickname, then waits until the service is ready. The test opens the nickname editor from
 * the screen, sets the first contact's nickname and feeds the editor's result back. Robolectric
 * records started activities without launching them, so the test builds the editor and
 * MultiSendChatAcitivity itself from the recorded intents, then polls the store for one text per
 * number.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.Data;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.contacts.NickNameEditActivity;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;

import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A group text from the new-message screen with the nickname placeholder: each number's text
 * carries its contact's nickname, the one stored before and the one just set in the nickname editor.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameSendTest {

    /**
     * Two numbers: the first gets its nickname in the editor, the second has one stored
     * beforehand.
     */
    static final String GINA = "13700000004";
    static final String HANK = "13700000005";

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @After
    public void noAppThreadDied() {
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void eachTextCarriesItsContactsNickname() {
        MessageHost.startWithTwoThreads(() -> {
            PhoneHost.addContact("Gina Lopez", GINA);
            ContentValues nickname = new ContentValues();
            // addContact's return value is used as the raw contact id the nickname Data row
            // attaches to.
            nickname.put(Data.RAW_CONTACT_ID, PhoneHost.addContact("Hank Moore", HANK));
            nickname.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
            nickname.put(Nickname.NAME, "Hanky");
            RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, nickname);
        });
        // The screen is built only after the service reports ready, so the seeded contacts are
        // known to it.
        waitFor("contacts loaded", () -> MessageHost.service.isReady());
        Application app = RuntimeEnvironment.getApplication();
        // Both numbers go in comma-joined; each stored body is that contact's nickname followed by
        // this content, as the final assertions show.
        Baidukx_NewMsgActivity screen = Robolectric.buildActivity(Baidukx_NewMsgActivity.class,
                new Intent(app, Baidukx_NewMsgActivity.class).putExtra("phonenum", GINA + "," + HANK)
                        .putExtra("msg_content", ", hello")).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        // the nickname button opens the editor on both numbers; Gina becomes Gigi
        screen.findViewById(R.id.nickname).performClick();
        // The editor is built from the intent the screen started for a result.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        NickNameEditActivity editor = Robolectric.buildActivity(NickNameEditActivity.class, edit).setup().get();
        // Row 0 belongs to the first number passed to the screen.
        ViewGroup rows = (ViewGroup) editor.findViewById(R.id.NicknameList);
        ((EditText) rows.getChildAt(0).findViewById(R.id.multi_edit_contact_nick)).setText("Gigi");
        editor.findViewById(R.id.Save).performClick();
        // Passing the editor's result code back to the screen plays the return from the editor; no
        // data intent is passed.
        shadow.receiveResult(edit, shadowOf(editor).getResultCode(), null);
        waitFor("nickname saved", () -> {
            // The nickname is written asynchronously, so the test polls for exactly one Data row
            // with the new value; try-with-resources closes each cursor.
            try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, null, Nickname.NAME + "=?", new String[] {"Gigi"}, null)) {
                return c.getCount() == 1;
            }
        });

        screen.findViewById(R.id.btn_send).performClick();
        // Building the started send activity is what runs the sends.
        Robolectric.buildActivity(MultiSendChatAcitivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Both texts are stored off the test thread, so the test polls for each address before
        // checking the bodies.
        waitFor("sent to both", () -> column("body", "address=?", GINA) != null && column("body", "address=?", HANK) != null);
        assertEquals("Gigi, hello", column("body", "address=?", GINA));
        assertEquals("Hanky, hello", column("body", "address=?", HANK));
    }
}
