package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.kx.PhoneHost;
import com.baidu.sim.util.ContactField;
import com.baidu.sim.util.ShortcutType;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher activity: started as the launcher starts it, it shows its tabs; a tab click flips to
 * that tab; notifications open it on the messages tab; the unread count shows on the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BaidukxTest {

    private Application app;

    @BeforeClass
    public static void freshSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent, resolved from the manifest. */
    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(Baidukx.class.getName(), info.activityInfo.name);
        return intent.setClassName(app, info.activityInfo.name);
    }

    private Baidukx start(Intent intent) {
        Baidukx activity = Robolectric.buildActivity(Baidukx.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int shownPanel(Baidukx activity) {
        return ((ViewFlipper) activity.findViewById(R.id.listFlipper)).getDisplayedChild();
    }

    private static Button tab(Baidukx activity, int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void launcherShowsTabsAndTabClicksFlipPanels() {
        Baidukx activity = start(launcherIntent());
        int[] tabs = {R.id.top_tab_call, R.id.top_tab_contacts, R.id.top_tab_message, R.id.top_tab_settings};
        int[] names = {R.string.call, R.string.contact, R.string.message, R.string.more};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tab(activity, tabs[i]).isShown());
            assertEquals(app.getString(names[i]), tab(activity, tabs[i]).getText().toString());
        }
        assertEquals(0, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_call).isSelected());

        // Back to front, so each click leaves the panel it finds.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tab(activity, tabs[i]).performClick();
            assertEquals(i, shownPanel(activity));
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, tab(activity, tabs[j]).isSelected());
            }
        }
        assertTrue(activity.findViewById(R.id.dialPad).isShown());
    }

    @Test
    public void notificationOpensMessagesTabWithTheUnreadCount() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "13800000001");
        sms.put("body", "hello");
        sms.put("date", System.currentTimeMillis());
        sms.put("read", 0);
        sms.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        Baidukx activity = start(launcherIntent().putExtra("show_message_tab", true)
                .putExtra("message_tab_type", 1));
        assertEquals(2, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_message).isSelected());
        assertTrue(activity.findViewById(R.id.msgView).isShown());

        // KxService loads the messages on its own threads; MessageView counts the unread ones
        // and Baidukx shows the count on the messages tab.
        TextView badge = (TextView) activity.findViewById(R.id.tab_unread_counter);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void shortcutThatOpensNoTabLeavesTheCallTabMarked() {
        Baidukx activity = start(launcherIntent().putExtra("shortcut_type", ShortcutType.VSEARCH));
        assertEquals(0, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_call).isSelected());
    }

    @Test
    public void backKeyOffersShortcutsWhoseRowTapTicksTheRow() {
        Baidukx activity = start(launcherIntent());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        CheckBox box = (CheckBox) row.findViewById(R.id.name_check);
        ContactField field = (ContactField) list.getAdapter().getItem(0);
        assertTrue(box.isChecked());
        row.performClick();
        assertFalse(box.isChecked() || field.hasValue);
        row.performClick();
        assertTrue(box.isChecked() && field.hasValue);
    }
}
