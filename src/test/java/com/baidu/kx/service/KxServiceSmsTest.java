/*
 * Checks that an SMS arriving before MessageService has finished initialising is held back, causes
 * KxService to be started, and reaches the phone's SMS inbox once the service is ready. The test
 * sends the received-SMS broadcast ordered and with the receive permission, and idles the main
 * looper so the receiver runs. It then confirms MessageService is still not ready and that
 * KxService was asked to start. Finally it creates that service and polls the inbox until the
 * queued text appears.
 */
package com.baidu.kx.service;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.service.message.MessageService;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SMS path needs a MessageService that is not ready yet, which KxServiceTest's service makes
 * ready for the rest of its JVM, so it has its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class KxServiceSmsTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void smsBeforeMessageServiceIsReadyIsQueuedStartsServiceAndIsStoredOnceReady()
            throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent sms = PhoneHost.smsReceived("13800000009", "Hello from the SIM");
        // Sent ordered and with the receive permission, the way the platform delivers incoming
        // texts.
        app.sendOrderedBroadcast(sms, "android.permission.RECEIVE_SMS");
        // Idling runs the receiver on the main looper before the checks below.
        shadowOf(app.getMainLooper()).idle();

        // The queued path is only taken while this is still false, so this is the precondition for
        // the rest of the test.
        assertFalse(MessageService.getInstance().isInitCompleted());
        // getNextStartedService removes the intent from the queue; the service is then built from
        // this same intent, so it gets whatever extras the receiver set.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(KxService.class.getName(), start.getComponent().getClassName());
        KxService service = Robolectric.buildService(KxService.class, start).create().get();
        // The binder returned by onBind must lead back to this very instance.
        assertSame(service, ((KxService.LocalBinder) service.onBind(start)).getService());

        // Once the message service is ready the queued SMS reaches it and the phone's store.
        String body = waitFor(() -> {
            Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] {"body"}, "address=?", new String[] {"13800000009"}, null);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        });
        assertEquals("Hello from the SIM", body);
        // By the time the text is stored, the message service has finished initialising.
        assertTrue(MessageService.getInstance().isInitCompleted());
    }
}
