/*
 * Checks that the feedback screen sends what is typed to a stub web server. Settings are cleared
 * once for the class, the phone host and the stub servers start before each test, and the servers
 * stop after it. The test fills the content and phone fields, clicks submit and waits for a toast,
 * then checks the success message, that the screen finishes, and that the server holds exactly one
 * entry whose co and ph fields carry the two typed values.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.baidu.kx.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.web.Feedback;
import stubs.web.WebServers;

/** The settings' feedback: the text and the phone number typed in reach the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Started in setUp and stopped in tearDown for each test; its feedback stub records the
     * submissions it receives.
     */
    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        web = WebServers.start();
    }

    @After
    public void tearDown() {
        web.stop();
    }

    @Test
    public void typedFeedbackReachesTheServer() throws Exception {
        Activity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content_edttxt)).setText("The dialer is fast");
        ((EditText) screen.findViewById(R.id.phone_edttxt)).setText("13800000001");
        screen.findViewById(R.id.submit_button).performClick();

        // The first toast of any kind ends the wait, and the next line then requires it to be the
        // success text.
        waitFor(() -> ShadowToast.getLatestToast());
        assertEquals(screen.getString(R.string.suggestion_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Exactly one entry, so a submit that sent twice fails here.
        assertEquals(1, web.feedback.entries().size());
        Feedback.Entry entry = web.feedback.entries().get(0);
        assertEquals("The dialer is fast", entry.fields.get("co"));
        assertEquals("13800000001", entry.fields.get("ph"));
    }
}
