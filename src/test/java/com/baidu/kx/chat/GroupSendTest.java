/*
 * Drives a group send end to end. With two threads stored and the service up, it gets a thread id
 * for numbers A and C and checks that the message list shows that thread. It then hands the text
 * to the app's group-send helper and builds the multi-send screen from the intent the helper
 * started. Last, it waits for one stored SMS per number and fires each row's report broadcast so
 * that both rows change type.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.A;
import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.ids;
import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.kx.PhoneHost;
import com.baidu.sim.util.Util;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A group message as the new-message screen sends it to several numbers: the thread of those
 * numbers, new and still empty, opens in the multi-send chat, which sends the text to each number,
 * and each text moves to the sent box on its own report.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSendTest {

    /**
     * No SMS is stored for this number, so getThreadIdByNumbers has to create the A and C thread
     * rather than find one.
     */
    static final String C = "13600000003";

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @After
    public void noAppThreadDied() {
        // Any exception that killed an app thread is caught by the default handler that
        // startWithTwoThreads installs, so it fails the test here even when the test body passed.
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void textGoesToEachNumberOfANewThread() {
        MessageHost.startWithTwoThreads();
        Application app = RuntimeEnvironment.getApplication();
        long thread = MessageManager.getInstance().getThreadIdByNumbers(Arrays.asList(A, C));
        // the messages tab, open meanwhile, lists the new thread (dated now) on the contacts' side
        assertEquals(Arrays.asList(thread), ids(result(l -> MessageManager.getInstance().loadAllMessages(true, l))));
        // Robolectric records the activity this call starts instead of launching it, so the test
        // reads that intent next and builds the screen itself.
        Util.sendGroupMessage(app, thread, "hi all");
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MultiSendChatAcitivity> chat =
                Robolectric.buildActivity(MultiSendChatAcitivity.class, started).setup();

        // column returns null until a row matches, so the wait ends only once the screen has
        // stored the text for both numbers.
        waitFor("sent to A and C", () -> column("_id", "address=? AND body=?", C, "hi all") != null
                && column("_id", "address=? AND body=?", A, "hi all") != null);
        // The screen must still be open after it has sent to both numbers.
        assertFalse(chat.get().isFinishing());
        // the radio reports each text sent (each has its own report): both move to the sent box
        shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.countActions() == 1)
                .map(r -> r.intentFilter.getAction(0)).filter(action -> action.startsWith("sent_")).distinct()
                .forEach(action -> app.sendOrderedBroadcast(new Intent(action), null, null, null,
                        Activity.RESULT_OK, null, null));
        // Each distinct sent_ action was broadcast once, ordered and with RESULT_OK as its result
        // code. Type 2 is Android's sent box, so both rows must have flipped, each on its own
        // report.
        waitFor("both sent", () -> "2".equals(column("type", "address=? AND body=?", A, "hi all"))
                && "2".equals(column("type", "address=? AND body=?", C, "hi all")));
    }
}
