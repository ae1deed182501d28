/*
 * Checks MessageManager's reads and updates over the two-thread store MessageHost seeds. It covers
 * thread order, counts, unread counts and per-box listings, then an incoming SMS broadcast,
 * marking read, a thread id the store lacks, and a first text from an unknown number. Manager
 * calls go through result, which returns the listener's value. Incoming texts are stored on app
 * threads, so the test polls the store with waitFor before it asserts, and noAppThreadDied then
 * fails the test if MessageHost recorded a crashed app thread.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.A;
import static com.baidu.kx.chat.MessageHost.bodies;
import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.ids;
import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.baidu.kx.PhoneHost;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message model as the screens use it through MessageManager, over the phone's SMS store, with
 * KxService started as the app starts it (MessageHost); one test, as MessageHost says why.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /**
     * A's thread id from startWithTwoThreads; store columns are compared to it as strings.
     */
    long threadA;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        threadA = MessageHost.startWithTwoThreads();
    }

    @After
    public void noAppThreadDied() {
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    /**
     * MessageView lists the threads, ChatActivity loads one and marks it read, an SMS arrives
     * through the app's receiver, and MultiChooseDelActivity asks for a thread the store lacks.
     */
    @Test
    public void threadsLoadAndAReceivedSmsLandsInItsThread() throws Exception {
        MessageManager manager = MessageManager.getInstance();
        Chat2 a = manager.findConversationById(1, threadA);
        // B's thread is found from the body of its seeded message.
        long threadB = Long.parseLong(column("thread_id", "body=?", "from b"));
        List chats = (List) result(l -> manager.loadAllMessages(false, l));
        // ids gives the thread ids in the listed order; B's thread holds the newer message, so it
        // comes first.
        assertEquals("newest first", Arrays.asList(threadB, threadA), ids(chats));
        assertEquals(Arrays.asList(A), a.getNumbers());
        assertEquals(2, a.getCount());
        // One of A's two messages is unread.
        assertEquals(1, result(l -> manager.getUnreadCount(a, l)));
        assertEquals(Arrays.asList("hi", "ok"), bodies(result(l -> manager.loadConversationMessages(a, l))));
        // The two box listings split the seeded messages: "from b" and "hi" under 1, "ok" under 2.
        assertEquals(Arrays.asList("from b", "hi"), bodies(result(l -> manager.loadMessages(1, false, l))));
        assertEquals(Arrays.asList("ok"), bodies(result(l -> manager.loadMessages(2, false, l))));

        // The ordered broadcast reaches the app's receiver, which stores the text.
        Intent sms = PhoneHost.smsReceived(A, "are you there");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        // The text is stored asynchronously, so the test polls until its row has a thread.
        waitFor("received SMS stored", () -> column("thread_id", "body=?", "are you there") != null);
        assertEquals(String.valueOf(threadA), column("thread_id", "body=?", "are you there"));
        assertEquals(Arrays.asList("hi", "ok", "are you there"), bodies(result(l -> manager.loadConversationMessages(a, l))));
        assertEquals(3, a.getCount());
        // Unread goes from 1 to 2, and the next listing puts A's thread first.
        assertEquals(2, a.getUnreadCount());
        assertEquals("are you there", a.getSummary());
        assertEquals(Arrays.asList(threadA, threadB), ids(result(l -> manager.loadAllMessages(false, l))));

        result(l -> manager.markConversationRead(a, l));
        assertEquals(0, a.getUnreadCount());
        // No unread row is left in A's thread, so marking read reaches the store as well as the
        // cached count.
        assertNull(column("_id", "read=0 AND thread_id=?", String.valueOf(threadA)));

        // no such thread: the screens get no conversation, and its messages come back as null
        Chat2 missing = manager.findConversationById(1, threadA + threadB);
        assertNull(missing);
        // Passing the null conversation yields null rather than an exception.
        assertNull(result(l -> manager.loadConversationMessages(missing, l)));

        // a stranger's first text starts a thread that shows it
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(PhoneHost.smsReceived("13700000004", "new here"), null);
        // The unknown number's text gets a new thread, found through its stored thread_id.
        waitFor("new thread", () -> column("thread_id", "body=?", "new here") != null);
        Chat2 c = manager.findConversationById(1, Long.parseLong(column("thread_id", "body=?", "new here")));
        assertEquals("new here", c.getSummary());
    }
}
