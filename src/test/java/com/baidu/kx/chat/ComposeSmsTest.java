package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.column;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * A text message composed on the new-message screen to a number with no thread yet: the chat of
 * that number opens and sends it, and it is stored in the number's new thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSmsTest {

    static final String C = "13600000003";

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @After
    public void noAppThreadDied() {
        assertEquals("app threads that died", Collections.emptyList(), MessageHost.crashes);
    }

    @Test
    public void composedTextIsSentAndStoredInTheNumbersThread() {
        MessageHost.startWithTwoThreads();
        Application app = RuntimeEnvironment.getApplication();
        Intent compose = new Intent(app, Baidukx_NewMsgActivity.class)
                .putExtra("phonenum", C).putExtra("msg_content", "hello new");
        Activity screen = Robolectric.buildActivity(Baidukx_NewMsgActivity.class, compose).setup().get();
        screen.findViewById(R.id.btn_send).performClick();
        assertTrue(screen.isFinishing());

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.kx.ChatActivity", chat.getComponent().getClassName()); // the alias of ChatActivity
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        waitFor("stored", () -> column("thread_id", "address=? AND body=?", C, "hello new") != null);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(C, sent.getDestinationAddress());
        assertEquals(Arrays.asList("hello new"), sent.getParts());
        assertEquals(column("thread_id", "address=? AND body=?", C, "hello new"),
                String.valueOf(MessageManager.getInstance().getThreadIdByNumber(C)));
    }
}
