/*
 * Drives one draft, send and delete cycle through MessageManager's listener methods against the
 * SMS store that MessageHost seeds. After each step it checks the store rows through column, and
 * the conversation's cached count and summary. setUp adds a third thread to MessageHost's two: a
 * text, an MMS and a later text for C, spaced by date. Each manager call is wrapped in result,
 * which returns the listener's value, so the steps run in order. The sent-state broadcast is
 * handled off the test thread and is awaited with waitFor, and noAppThreadDied fails the test if
 * MessageHost recorded a crashed app thread.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.A;
import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.baidu.kx.PhoneHost;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A text message's life through MessageManager as ChatActivity and Baidukx_NewMsgActivity use it:
 * kept as a draft, sent, deleted, also from a thread that holds an MMS (one test, as MessageHost
 * says why).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerSendTest {

    /**
     * Number that owns the third thread setUp seeds.
     */
    static final String C = "13700000005";

    /**
     * A's thread id as startWithTwoThreads returns it; the assertions compare the store's
     * thread_id column to it as a string.
     */
    long threadA;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        // and a third thread, of a text, an MMS and a later text
        threadA = MessageHost.startWithTwoThreads(() -> {
            // The dates order the thread as early text (70 s ago), MMS (65 s ago), later text (62
            // s ago), so deleting the later text leaves the MMS as the newest message.
            long now = System.currentTimeMillis();
            MessageHost.store(C, "early", 1, 1, now - 70000);
            ContentValues mms = new ContentValues();
            // The MMS joins the thread the early text landed in, found by looking up that text's
            // thread_id in the store.
            mms.put("thread_id", column("thread_id", "body=?", "early"));
            // The MMS date is given in seconds (milliseconds divided by 1000), while store
            // receives the texts' dates in milliseconds.
            mms.put("date", (now - 65000) / 1000);
            mms.put("msg_box", 1);
            mms.put("read", 1);
            // This subject is what the thread's summary must show once the MMS is its newest
            // message, as the last assertion checks.
            mms.put("sub", "Picture");
            mms.put("m_type", 132);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://mms"), mms);
            MessageHost.store(C, "late", 1, 1, now - 62000);
        });
    }

    @After
    public void noAppThreadDied() {
        // Comparing with an empty list prints any recorded crash in the failure message.
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void draftSentAndDeletedChangeStoreAndCounts() {
        MessageManager manager = MessageManager.getInstance();
        Chat2 a = manager.findConversationById(1, threadA);
        // leaving the new-message screen with text for A keeps it as A's draft, not counted
        SmsMessage2 draft = SmsMessage2.createDraft(A, new Date(), "draft one");
        // The draft is tied to the thread the manager resolves for A's number alone, which the
        // next assertions expect to be threadA.
        draft.setThread(String.valueOf(manager.getThreadIdByNumbers(Arrays.asList(A))));
        // Saving the draft reports 1.
        assertEquals(1, result(l -> manager.saveMessage(draft, l)));
        assertEquals(String.valueOf(threadA), column("thread_id", "type=3 AND body=?", "draft one"));
        // The draft leaves the count at 2, the two messages A's thread already held.
        assertEquals(2, a.getCount());
        // leaving the chat with the draft edited replaces it
        SmsMessage2 edited = SmsMessage2.createDraft(A, new Date(), "draft two");
        // updateDraft's result is not checked; the store queries below show the old draft gone and
        // the new one in A's thread.
        result(l -> manager.updateDraft(a, draft, edited, l));
        assertNull(column("_id", "body=?", "draft one"));
        assertEquals(String.valueOf(threadA), column("thread_id", "type=3 AND body=?", "draft two"));
        // With 3, the same value the draft queries filter on, the listing holds only the edited
        // draft.
        assertEquals(Arrays.asList("draft two"), MessageHost.bodies(result(l -> manager.loadMessages(3, false, l))));

        SmsMessage2 sms = SmsMessage2.createOutgoing(A, new Date(), "hello there");
        // The cast expects the conversation found for a store thread to be a SysConversation; the
        // call hands back the message it sent.
        assertEquals(sms, result(l -> manager.sendSysMessage((SysConversation) a, sms, l)));
        // The text goes out as a multipart send, and Robolectric's shadow keeps the parameters of
        // the last such call.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(A, sent.getDestinationAddress());
        assertEquals(Arrays.asList("hello there"), sent.getParts());
        assertEquals(String.valueOf(threadA), column("thread_id", "body=?", "hello there"));
        // The count rises to 3 (two messages plus the sent one, with the draft still not counted).
        assertEquals(3, a.getCount());
        assertEquals("hello there", a.getSummary());
        // the radio reports it sent: it moves to the sent box
        String action = shadowOf(sent.getSentIntents().get(0)).getSavedIntent().getAction();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(action), null, null, null,
                Activity.RESULT_OK, null, null);
        // The state is stored off the test thread, so the test polls until the row's type reads 2.
        waitFor("sent state stored", () -> "2".equals(column("type", "body=?", "hello there")));

        assertEquals(1, result(l -> manager.deleteMessage(sms, l)));
        assertNull(column("_id", "body=?", "hello there"));
        // With the sent text gone, the count is back to 2 and the summary falls back to the draft.
        assertEquals(2, a.getCount());
        assertEquals("draft two", a.getSummary());

        // with the later text deleted, the third thread's summary is its newest message, the MMS
        Chat2 c = manager.findConversationById(1, Long.parseLong(column("thread_id", "body=?", "late")));
        // Index 2 is the later text, given the order early text, MMS, later text.
        List messages = (List) result(l -> manager.loadConversationMessages(c, l));
        assertEquals(1, result(l -> manager.deleteMessage((ChatMessage) messages.get(2), l)));
        assertEquals("Picture", c.getSummary());
    }
}
