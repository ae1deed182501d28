package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.HttpClientRunner;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.controls.SettingTextItemView;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebServers;

/**
 * The settings' contact backup: the user signs in with a passport account, backs the phone's
 * contacts up to the backup server and, once they are gone from the phone, recovers them.
 */
@RunWith(HttpClientRunner.class)
public class SyncBackupTest {

    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        web = WebServers.start();
        web.accounts.add("someone", "secret99").phone("13500001111");
    }

    @After
    public void tearDown() {
        web.stop();
    }

    @Test
    public void signInBackUpAndRecover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.addContact("Alice Example", "13800000001");
        PhoneHost.addContact("Bob Example", "13900000002");
        // Alice's number is typed as her MMS number, the last of the phone's number types
        ContentValues mms = new ContentValues();
        mms.put(Phone.TYPE, Phone.TYPE_MMS);
        app.getContentResolver().update(Phone.CONTENT_URI, mms, Phone.NUMBER + "=?", new String[] {"13800000001"});
        // the launcher's service, which the settings screens find running
        PhoneHost.startService();

        // The settings' backup row asks for the sign-in first (here by the account's phone number);
        // signed in, the backup screen opens.
        SettingTextItemView.passportRequested = true;
        Activity passport = Robolectric.buildActivity(PassportActivity.class).setup().get();
        ((EditText) passport.findViewById(R.id.account_name)).setText("13500001111");
        ((EditText) passport.findViewById(R.id.account_password)).setText("secret99");
        passport.findViewById(R.id.submit_button_layout).performClick();
        Intent sync = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // the password is kept only as its hash, in no form that reads back
        assertEquals(new Md5Util().md5("secret99"), UtilConfig.getString("sync_userPwd"));
        Activity screen = Robolectric.buildActivity(SyncBackup_RecoveryActivity.class, sync).setup().get();

        screen.findViewById(R.id.backupPanel).performClick();
        confirm();
        waitFor(() -> web.backup.contacts("someone").size() == 2 && !screen.getString(
                R.string.sync_no_backup_history).equals(text(screen, R.id.sync_lastbackup_time)));
        List<String> stored = new ArrayList<String>();
        for (JSONObject contact : web.backup.contacts("someone")) {
            JSONObject phone = contact.getJSONArray("type_phone").getJSONObject(0);
            String label = (String) phone.keys().next();
            stored.add(contact.getJSONObject("type_info").getString("display_name") + " " + label + " "
                    + phone.getString(label));
        }
        assertEquals("[Alice Example mms 13800000001, Bob Example custom 13900000002]", stored.toString());

        // With two accounts on the phone, Restore asks which one takes the contacts.
        app.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
        assertEquals("[]", phoneContacts().toString());
        shadowOf(AccountManager.get(app)).addAccount(new Account("home@example.com", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("work@example.com", "com.example"));
        screen.findViewById(R.id.restorePanel).performClick();
        ListView chooser = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mLvList);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chooser.getChildCount());
        assertEquals("work@example.com", text(chooser.getChildAt(1), R.id.text_account_name));
        chooser.performItemClick(chooser.getChildAt(1), 1, 0);
        confirm();
        waitFor(() -> phoneContacts().size() == 2);
        assertEquals("[Alice Example 13800000001, Bob Example 13900000002]", phoneContacts().toString());
        Cursor restored = app.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.ACCOUNT_NAME}, RawContacts.DELETED + "=0", null, null);
        while (restored.moveToNext()) {
            assertEquals("work@example.com", restored.getString(0));
        }
        restored.close();

        // A server that no longer knows the session (restarted) asks the user to sign in again.
        web.stop();
        web = WebServers.start();
        web.accounts.add("someone", "secret99").phone("13500001111");
        screen.findViewById(R.id.backupPanel).performClick();
        confirm();
        waitFor(() -> {
            TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
            return title != null && screen.getString(R.string.title_relogin_required).equals(title.getText().toString());
        });
    }

    /** The phone's contacts with a number, as "name number". */
    private static List<String> phoneContacts() {
        List<String> contacts = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.NUMBER);
        while (c.moveToNext()) {
            contacts.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return contacts;
    }

    /** The OK of the confirmation dialog the screen shows. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mBtnConfirm).performClick();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
