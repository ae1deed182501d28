/*
 * Checks caller location display. A ringing broadcast carrying the incoming number is sent, the
 * test waits for the app to request a service, and then it creates that service from the intent
 * and runs one start command. Exactly one view must then be added to the window manager, and its
 * location text must name the place found for the number. The main looper's clock is moved forward
 * a second first, because the service passes over state changes early in its clock.
 */
package com.baidu.kx.service;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.service.phonelocation.PhoneLocationService;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Caller location: the phone's ringing broadcast reaches CallReceiver, which starts
 * PhoneLocationService, and the service shows the caller's place from the app's number assets
 * over the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLocationTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Test
    public void ringingCallShowsThePlaceOfItsNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone has been up a while: the service passes over a state change in the first half
        // second of its clock, which it takes for the end of an outgoing call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The shadow's call state and the broadcast extras carry the same ringing state and
        // number, so whichever the app reads agrees.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "18912345678");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "18912345678"));
        // getNextStartedService gives null until the receiver has asked for the service, and null
        // keeps waitFor polling.
        Intent start = waitFor(() -> shadowOf(app).getNextStartedService());
        // Created and given one start command with flags 0 and start id 1, as the system would run
        // it.
        Robolectric.buildService(PhoneLocationService.class, start).create().startCommand(0, 1);

        List<View> shown = ((ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Exactly one added view: none or a duplicate overlay fails here.
        assertEquals(1, shown.size());
        // The expected place comes from the app's number assets for this number.
        assertEquals("Nanjing",
                ((TextView) shown.get(0).findViewById(R.id.tv_calllocation)).getText().toString());
    }
}
