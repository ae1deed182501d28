/*
 * Drives the launcher activity under Robolectric and checks it through its views. The launcher
 * intent is resolved from the manifest, the activity is built with it and the main looper idled,
 * and then the flipper's shown child and the tabs' selected state are read. Messages are put into
 * the content providers before the activity starts, and since they load on other threads every
 * check waits on them with waitFor. The static helpers boxList, longPress and shownActions find a
 * box's filled list, open a row's long-press menu as the list would, and read which menu actions
 * are shown.
 */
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.adapter.MessageListAdapter;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.sim.util.ContactField;
import com.baidu.sim.util.ShortcutType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * The application Robolectric runs the activity in, set in setUp before each test; it supplies
     * resources, the package manager, the content resolver and the queue of started intents.
     */
    private Application app;

    /**
     * Runs once for the whole class, before setUp of the first test, not before every test.
     */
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
        // Built as a home screen builds it, MAIN with the LAUNCHER category, and limited to this
        // package so no other app's entry can answer.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Fails the test if the manifest's launcher entry names any activity other than Baidukx.
        assertEquals(Baidukx.class.getName(), info.activityInfo.name);
        // setClassName makes the intent explicit; extras that callers add afterwards, such as
        // show_message_tab, travel on this same intent.
        return intent.setClassName(app, info.activityInfo.name);
    }

    private Baidukx start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the views exist and are
        // attached; idling the main looper then runs whatever the activity posted during those
        // steps.
        Baidukx activity = Robolectric.buildActivity(Baidukx.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The flipper's children follow the tab order, so 0 is the call panel and 2 the messages
     * panel.
     */
    private static int shownPanel(Baidukx activity) {
        return ((ViewFlipper) activity.findViewById(R.id.listFlipper)).getDisplayedChild();
    }

    private static Button tab(Baidukx activity, int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void launcherShowsTabsAndTabClicksFlipPanels() {
        Baidukx activity = start(launcherIntent());
        // Tabs and label strings are paired by index, and index i is also the flipper child that
        // tab shows.
        int[] tabs = {R.id.top_tab_call, R.id.top_tab_contacts, R.id.top_tab_message, R.id.top_tab_settings};
        int[] names = {R.string.call, R.string.contact, R.string.message, R.string.more};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(tab(activity, tabs[i]).isShown());
            assertEquals(app.getString(names[i]), tab(activity, tabs[i]).getText().toString());
        }
        // A plain launch opens on panel 0 with the call tab marked.
        assertEquals(0, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_call).isSelected());

        // Back to front, so each click leaves the panel it finds.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tab(activity, tabs[i]).performClick();
            assertEquals(i, shownPanel(activity));
            // After each click exactly one tab is selected, and it is the one just clicked.
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, tab(activity, tabs[j]).isSelected());
            }
        }
        // The last click lands on the call tab, so the dial pad must be showing again.
        assertTrue(activity.findViewById(R.id.dialPad).isShown());
    }

    /** An SMS in the phone's inbox; returns its thread. */
    private String receive(String address, String body, int read) {
        // The row goes straight into the SMS provider; read 0 makes it count as unread.
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", System.currentTimeMillis());
        sms.put("read", read);
        sms.put("type", 1);
        // The provider assigns the thread on insert; reading thread_id back lets a caller attach
        // an MMS to the same conversation, as the stranger's MMS is below.
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        Cursor c = app.getContentResolver().query(uri, new String[] {"thread_id"}, null, null, null);
        c.moveToFirst();
        String thread = c.getString(0);
        c.close();
        return thread;
    }

    /** The shown, filled list of a box of the messages tab, in the given side's container. */
    public static ListView boxList(Baidukx activity, int container) throws Exception {
        // The messages tab keeps several lists in one container; the only one that counts is
        // visible, backed by a MessageListAdapter and holding at least one row.
        ViewGroup side = (ViewGroup) activity.findViewById(container);
        // The lambda yields null until such a list exists, and waitFor's result is returned as the
        // list.
        return waitFor(() -> {
            for (int i = 0; i < side.getChildCount(); i++) {
                View list = side.getChildAt(i);
                if (list.getVisibility() == View.VISIBLE && list instanceof ListView
                        && ((ListView) list).getAdapter() instanceof MessageListAdapter
                        && ((ListView) list).getAdapter().getCount() > 0) {
                    return (ListView) list;
                }
            }
            return null;
        });
    }

    /** Long-presses the row as the list does and returns the menu it shows. */
    public static Dialog longPress(ListView list, int position) {
        // getView builds a fresh row for the position instead of a laid-out child, so this works
        // before layout; the listener is then called directly, with the position also passed as
        // the id.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // The menu is taken as the latest dialog Robolectric saw, so the listener must have shown
        // one for this to return it.
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> shownActions(Dialog menu) {
        List<String> texts = new ArrayList<>();
        // The action items are found as the siblings of the menu's title view.
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.message_dialog_title).getParent();
        // The first and the last child of that group are skipped, and only visible items are read,
        // which is how hidden actions drop out of the result.
        for (int i = 1; i < items.getChildCount() - 1; i++) {
            if (items.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) items.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * A contact with two unread texts, a stranger with one and an MMS: the badge counts all three;
     * the inbox shows the MMS by its subject, which heads it when tapped, and the long-press menu
     * of a contact's text opens the contact and replies to it; a text tapped opens as itself when
     * an MMS shares its id; a chat lists its unread MMS once.
     */
    @Test
    public void notificationOpensMessagesTabWithTheUnreadCount() throws Exception {
        // Ann's two unread texts plus the stranger's one unread text make the three the badge must
        // show; the MMS goes in already read.
        PhoneHost.addContact("Ann", "13800000001");
        receive("13800000001", "hello", 0);
        receive("13800000001", "are you there", 0);
        String stranger = receive("13900000002", "hi from b", 0);
        ContentValues mms = new ContentValues();
        mms.put("thread_id", stranger);
        // MMS dates are in seconds while the SMS dates are in milliseconds; one second later makes
        // it the newest message of the stranger's thread, and it is expected at row 0 of the
        // stranger's list.
        mms.put("date", System.currentTimeMillis() / 1000 + 1);
        mms.put("msg_box", 1);
        mms.put("read", 1);
        mms.put("sub", "Garden");
        mms.put("m_type", 132);
        // The new MMS id is the last path segment of the uri the insert returns.
        String gardenId = app.getContentResolver().insert(Uri.parse("content://mms"), mms).getLastPathSegment();
        // its one slide is a text part with nothing in its text column
        ContentValues slide = new ContentValues();
        slide.put("seq", 0);
        slide.put("ct", "text/plain");
        // The part is inserted under the MMS's own part uri so that it belongs to that message.
        app.getContentResolver().insert(Uri.parse("content://mms/" + gardenId + "/part"), slide);

        // These two extras make the launcher open on the messages tab, panel 2.
        Baidukx activity = start(launcherIntent().putExtra("show_message_tab", true)
                .putExtra("message_tab_type", 1));
        assertEquals(2, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_message).isSelected());
        assertTrue(activity.findViewById(R.id.msgView).isShown());

        // KxService loads the messages on its own threads; MessageView counts the unread ones
        // of both sides and Baidukx shows the count on the messages tab.
        TextView badge = (TextView) activity.findViewById(R.id.tab_unread_counter);
        // The wait ends only once the badge is visible and reads exactly 3.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"));

        // button_receive switches the messages tab to its inbox before the list is looked up.
        activity.findViewById(R.id.button_receive).performClick();
        ListView inbox = boxList(activity, R.id.allview_container);
        // Row 0 is one of Ann's texts, so the detail and reply intents below carry her number.
        Dialog menu = longPress(inbox, 0);
        // Both order and visibility matter: the shown actions must equal this list exactly.
        assertEquals(Arrays.asList(app.getString(R.string.lbl_msg_duplicate), app.getString(R.string.contact_detail),
                app.getString(R.string.reply), app.getString(R.string.forward), app.getString(R.string.delete)), shownActions(menu));
        menu.findViewById(R.id.view_contacts).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call sees
        // only the reply intent.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.kx.ContactDetailActivity", detail.getComponent().getClassName());
        assertEquals("13800000001", detail.getStringExtra("phonenum"));
        // Row 1 is Ann's other text; the reply entry of its menu starts a chat with her number.
        longPress(inbox, 1).findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.kx.ChatActivity", reply.getComponent().getClassName());
        assertEquals("13800000001", reply.getStringExtra("phonenum"));

        // The right tab switches to the strangers' side, whose lists sit in a separate container.
        activity.findViewById(R.id.btn_right_tab).performClick();
        ListView strangerInbox = boxList(activity, R.id.strangerview_container);
        // The row's summary shows the subject, since the MMS's only part has no text.
        TextView summary = (TextView) strangerInbox.getAdapter().getView(0, null, strangerInbox)
                .findViewById(R.id.text_summary);
        assertEquals("Garden", summary.getText().toString());
        // tapped, it opens with its subject at the top
        strangerInbox.performItemClick(strangerInbox.getAdapter().getView(0, null, strangerInbox), 0, 0);
        ShowMmsDetailActivity garden = Robolectric.buildActivity(ShowMmsDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Garden", ((TextView) garden.findViewById(R.id.player_title)).getText().toString());

        // An MMS arrives with the id of Ann's second text (the SMS and MMS tables count apart):
        // tapped in the inbox, that text still opens as itself.
        mms.put("sub", "Roses");
        // The same values are reused, so Roses shares the stranger's thread and later date but
        // arrives unread.
        mms.put("read", 0);
        String roses = app.getContentResolver().insert(Uri.parse("content://mms"), mms).getLastPathSegment();
        // Three rows on the strangers' side, the text, Garden and Roses, mean the new MMS has
        // loaded.
        waitFor(() -> strangerInbox.getAdapter().getCount() == 3);
        // Ann's second text is found by its body, so the check does not depend on where its row
        // sits.
        int second = 0;
        while (!"are you there".equals(((ChatMessage) inbox.getAdapter().getItem(second)).getBody())) {
            second++;
        }
        // Confirms the clash this part is about: the SMS row and the new MMS share one id.
        assertEquals(roses, ((ChatMessage) inbox.getAdapter().getItem(second)).getMessageId());
        // The tap must open the SMS detail screen with the text's body, not the MMS that has the
        // same id.
        inbox.performItemClick(inbox.getAdapter().getView(second, null, inbox), second, second);
        SingleMsgDetailActivity text = Robolectric.buildActivity(SingleMsgDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("are you there", ((TextView) text.findViewById(R.id.msg_content)).getText().toString());

        // The stranger's chat lists the unread MMS once, also after the store has taken it as
        // read: a text that comes later shows that the reload of that change is through.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("phonenum", "13900000002")).setup().get();
        // The wait lasts until no unread MMS is left in the store, that is until Roses has been
        // taken as read.
        waitFor(() -> {
            Cursor unread = app.getContentResolver().query(Uri.parse("content://mms"), null, "read=0", null, null);
            boolean none = unread.getCount() == 0;
            unread.close();
            return none;
        });
        receive("13900000002", "still there?", 0);
        // messageList stays null until the chat has loaded once, so it is checked before it is
        // streamed.
        waitFor(() -> chat.messageList != null
                && chat.messageList.stream().anyMatch(m -> "still there?".equals(m.getBody())));
        // Four rows: the first text, Garden, Roses once and the new text; a duplicated Roses would
        // make it five.
        assertEquals(4, ((ListView) chat.findViewById(R.id.chat_listview)).getCount());
    }

    @Test
    public void shortcutThatOpensNoTabLeavesTheCallTabMarked() {
        // A VSEARCH shortcut opens no tab of its own, so the launcher must still show panel 0 with
        // the call tab marked.
        Baidukx activity = start(launcherIntent().putExtra("shortcut_type", ShortcutType.VSEARCH));
        assertEquals(0, shownPanel(activity));
        assertTrue(tab(activity, R.id.top_tab_call).isSelected());
    }

    @Test
    public void backKeyOffersShortcutsWhoseRowTapTicksTheRow() {
        Baidukx activity = start(launcherIntent());
        // onKeyDown is called directly with a back key, and the shortcut chooser is then read as
        // the latest dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.list);
        // Row 0 is built through the adapter, so its check box and the ContactField behind it can
        // be compared.
        View row = list.getAdapter().getView(0, null, list);
        CheckBox box = (CheckBox) row.findViewById(R.id.name_check);
        ContactField field = (ContactField) list.getAdapter().getItem(0);
        assertTrue(box.isChecked());
        // Each tap on the row toggles both the check box and the field's hasValue, so two taps
        // bring both back to ticked.
        row.performClick();
        assertFalse(box.isChecked() || field.hasValue);
        row.performClick();
        assertTrue(box.isChecked() && field.hasValue);
    }
}
