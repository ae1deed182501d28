/*
 * One long test that starts the message providers with two threads. It sends a composed text, then
 * saves a draft for two recipients and edits that draft in their group thread. Finally it finds
 * the draft in the launcher's draft box, reopens it and sends it. Each step builds the next screen
 * from the intent the previous one started, and waits through MessageHost.waitFor for rows the app
 * writes on its own threads. The type helper presses dial-grid keys one at a time and waits for
 * the field after each key.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.BaidukxTest;
import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.controls.DialerButton;
import com.baidu.sim.util.AppConstants;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A text message composed on the new-message screen to a number with no thread yet: the chat of
 * that number opens and sends it, and it is stored in the number's new thread. Recipients typed on
 * the screen's dial grid, and the back key that keeps the text as their draft, which the
 * launcher's draft box lists. The group thread of those numbers shows that draft and keeps it
 * as one; reopened from the draft box and sent, it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSmsTest {

    /**
     * A number that has no thread before the test.
     */
    static final String C = "13600000003";

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @After
    public void noAppThreadDied() {
        // Runs even when the test body passed, so a crash on a background thread still fails the
        // test.
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void composedTextIsSentAndStoredInTheNumbersThread() throws Exception {
        MessageHost.startWithTwoThreads();
        Application app = RuntimeEnvironment.getApplication();
        Intent compose = new Intent(app, Baidukx_NewMsgActivity.class)
                .putExtra("phonenum", C).putExtra("msg_content", "hello new");
        // The number and body come in as extras, so Send needs no typing.
        Activity screen = Robolectric.buildActivity(Baidukx_NewMsgActivity.class, compose).setup().get();
        screen.findViewById(R.id.btn_send).performClick();
        // Send hands the text on and closes the compose screen at once.
        assertTrue(screen.isFinishing());

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.kx.ChatActivity", chat.getComponent().getClassName()); // the alias of ChatActivity
        // Setting up the chat with that intent is what sends and stores the text.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // Waits until a message with that address and body has a thread id.
        waitFor("stored", () -> column("thread_id", "address=? AND body=?", C, "hello new") != null);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(C, sent.getDestinationAddress());
        assertEquals(Arrays.asList("hello new"), sent.getParts());
        // The stored message's thread must be the number's thread as MessageManager finds it,
        // compared as strings.
        assertEquals(column("thread_id", "address=? AND body=?", C, "hello new"),
                String.valueOf(MessageManager.getInstance().getThreadIdByNumber(C)));

        // A new message typed on the dial grid, which a tap on the Recipient field opens, ';'
        // ending each recipient; the back key first hides the grid, then leaves and keeps the
        // text as the draft of those numbers.
        Baidukx_NewMsgActivity blank = Robolectric.buildActivity(Baidukx_NewMsgActivity.class,
                new Intent(app, Baidukx_NewMsgActivity.class).putExtra("msg_content", "see you")).setup().get();
        // A 50 ms touch is a tap, not a long press.
        PhoneHost.touch(blank.findViewById(R.id.contact_input), 50);
        View grid = blank.findViewById(R.id.dialer_pad_grid);
        assertTrue(grid.isShown());
        // the row of what is typed shows in the field's place
        assertTrue(blank.findViewById(R.id.msg_recipientScroll).isShown());
        type(blank, C + ";");
        // The recipient list updates from the app's work, so it is awaited rather than asserted at
        // once.
        waitFor("first recipient", () -> blank.getRecipients().equals(Arrays.asList(C)));
        // Without a closing ';', B stays typed in the field and still counts as a recipient.
        type(blank, MessageHost.B);
        assertEquals(Arrays.asList(C, MessageHost.B), blank.getRecipients());
        // The first press only hides the grid; the screen stays open.
        blank.onBackPressed();
        assertFalse(grid.isShown());
        assertFalse(blank.isFinishing());
        blank.onBackPressed();
        assertTrue(blank.isFinishing());
        // Type 3 marks the stored draft.
        waitFor("draft stored", () -> column("thread_id", "type=3 AND body=?", "see you") != null);

        // The numbers' thread, opened as the All list does, shows the draft in its input; left with
        // other text, that text is the thread's one draft.
        long pair = MessageManager.getInstance().getThreadIdByNumbers(Arrays.asList(C, MessageHost.B));
        MultiSendChatAcitivity group = Robolectric.buildActivity(MultiSendChatAcitivity.class,
                new Intent(app, MultiSendChatAcitivity.class).putExtra(AppConstants.CONVERSATION_TYPE, 1)
                        .putExtra(AppConstants.CONVERSATION_ID, pair)).setup().get();
        // The thread's messages load in the background; once the list has an adapter, the input
        // holds its draft.
        waitFor("thread loaded", () -> ((ListView) group.findViewById(R.id.chat_listview)).getAdapter() != null);
        assertEquals("see you", group.getRecipientPanel().getInputText());
        group.getRecipientPanel().setInputText("more words");
        group.onBackPressed();
        waitFor("left", group::isFinishing);
        // group_concat joins every draft's body, so a result of only "more words" means the old
        // draft was replaced, not joined by a second.
        assertEquals("more words", column("group_concat(body)", "type=3"));

        // The launcher's draft box lists it (no one address): of its long-press menu, only
        // Delete applies, and it names the numbers;
        Baidukx launcher = Robolectric.buildActivity(Baidukx.class,
                new Intent(app, Baidukx.class).putExtra("show_message_tab", true)).setup().get();
        launcher.findViewById(R.id.button_draft).performClick();
        // The draft is the box's first row.
        ListView drafts = BaidukxTest.boxList(launcher, R.id.allview_container);
        Dialog menu = BaidukxTest.longPress(drafts, 0);
        assertEquals(Arrays.asList(app.getString(R.string.delete)), BaidukxTest.shownActions(menu));
        menu.findViewById(R.id.delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // The delete prompt names the draft by its numbers joined with ", ".
        assertTrue(PhoneHost.texts(delete.getWindow().getDecorView()).contains(C + ", " + MessageHost.B));
        // Cancelled, so the draft is still there for the reopen below.
        delete.findViewById(R.id.ButtonCancel).performClick();
        // a tap opens it again with its numbers and text
        drafts.performItemClick(drafts.getAdapter().getView(0, null, drafts), 0, 0);
        // The tap starts a new-message screen, which is built here from that intent.
        Baidukx_NewMsgActivity reopened = Robolectric.buildActivity(Baidukx_NewMsgActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(C, MessageHost.B), reopened.getRecipients());
        assertEquals("more words", reopened.getComposeView().getInputText());
        // sent, the draft is gone, and the group thread that sends it keeps none
        reopened.findViewById(R.id.btn_send).performClick();
        // Send from the reopened draft starts the group thread, and that screen sends to both
        // numbers.
        MultiSendChatAcitivity sending = Robolectric.buildActivity(MultiSendChatAcitivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor("sent to both", () -> column("_id", "address=? AND body=?", C, "more words") != null
                && column("_id", "address=? AND body=?", MessageHost.B, "more words") != null);
        sending.onBackPressed();
        waitFor("left", sending::isFinishing);
        // No type-3 row is left, so column gives null.
        assertNull(column("body", "type=3"));
    }

    /**
     * Presses the keys of the new-message screen's dial grid, as a person does: each digit once
     * the screen shows the one before, ';' too (the match of the typed text reports the key last
     * pressed).
     */
    private static void type(Baidukx_NewMsgActivity screen, String keys) {
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.dialer_pad_grid);
        // Starts from what the field already shows, so the keys add to the existing text.
        String typed = screen.getRecipientPanel().getSearchText();
        for (char c : keys.toCharArray()) {
            for (int r = 0; r < grid.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) grid.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    // Every key whose first label equals the character is clicked; a character
                    // with no key clicks nothing, and the wait below then times out.
                    if (DialerButton.labels[(Integer) row.getChildAt(k).getTag()][0].equals(String.valueOf(c))) {
                        row.getChildAt(k).performClick();
                    }
                }
            }
            // ';' commits the typed number as a recipient and empties the field
            String shown = typed = c == ';' ? "" : typed + c;
            // Example: typing "136;" expects "1", "13", "136", then "" once ';' has committed 136
            // as a recipient.
            waitFor("typed " + shown, () -> shown.equals(screen.getRecipientPanel().getSearchText()));
        }
    }
}
