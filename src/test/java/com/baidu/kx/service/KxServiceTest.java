/*
 * Follows the start-up path from the boot broadcast. Contact and call-log rows are written to the
 * platform providers, the boot broadcast is sent, and the test waits for the receiver to ask for
 * KxService with the boot startup type. It then creates and binds the service, waits for its init
 * listener, and checks the loaded contacts and calls and the repeating heartbeat alarm. Last, it
 * checks that two connectivity broadcasts reach a registered network listener in order. Every
 * check after service creation relies on init having finished first.
 */
package com.baidu.kx.service;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.kx.people.Contact;
import com.baidu.kx.service.calllog.CallLogService;
import com.baidu.kx.service.contact.ContactService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class KxServiceTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void bootStartsServiceThatLoadsContactsAndCallsWatchesNetworkAndSetsHeartbeat()
            throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues account = new ContentValues();
        // Null account fields keep the raw contact outside any sync account.
        account.putNull(RawContacts.ACCOUNT_TYPE);
        account.putNull(RawContacts.ACCOUNT_NAME);
        Uri raw = resolver.insert(RawContacts.CONTENT_URI, account);
        ContentValues name = new ContentValues();
        // The name and phone rows both hang off this raw contact id, so they form one contact.
        name.put(Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Alice Example");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "13800000002");
        resolver.insert(Data.CONTENT_URI, phone);
        ContentValues call = new ContentValues();
        // This number belongs to no contact, so the call item is expected to carry the number
        // itself.
        call.put(CallLog.Calls.NUMBER, "13800000003");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 42);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);

        // The manifest's boot receiver starts the service from its own thread.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver starts the service from another thread, so the intent is polled; peek
        // leaves it in the queue.
        Intent start = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(app).peekNextStartedService();
            }
        });
        assertEquals(KxService.class.getName(), start.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of matching.
        assertEquals(UpdaterSvc.STARTUP_TYPE_BOOT,
                start.getIntExtra(UpdaterSvc.KEY_STARTUP_TYPE, -1));

        KxService service = Robolectric.buildService(KxService.class, start).create().get();
        // The binder's service must be the same instance that was created.
        KxService bound = ((KxService.LocalBinder) service.onBind(start)).getService();
        assertSame(service, bound);
        final List<KxService> ready = new ArrayList<KxService>();
        bound.addInitListener(new ServiceInitListener() {
            public void onServiceInit(KxService s) {
                ready.add(s);
            }
        });
        // Returns Boolean.FALSE until the listener fires, which keeps waitFor looping.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ready.isEmpty();
            }
        });
        assertSame(service, ready.get(0));
        assertTrue(service.isReady());
        List<String> names = new ArrayList<String>();
        // The collection is raw, so each element is cast to Contact.
        for (Iterator it = ContactService.getInstance().getContacts().iterator(); it.hasNext();) {
            names.add(((Contact) it.next()).getName());
        }
        assertTrue(names.toString(), names.contains("Alice Example"));
        List<String> numbers = new ArrayList<String>();
        for (Iterator it = CallLogService.getInstance().getCallLogItems().iterator(); it.hasNext();) {
            numbers.add(((CallLogItem) it.next()).contactName); // the app keeps the number here
        }
        assertTrue(numbers.toString(), numbers.contains("13800000003"));

        // The heartbeat alarm repeats every five minutes with the heartbeat action.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long heartInterval = -1;
        // Scans every scheduled alarm for a PendingIntent whose saved intent has the heartbeat
        // action; with none the interval stays -1 and the check fails, and with several the last
        // one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "com.baidu.kx.heart.action".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                heartInterval = alarm.getIntervalMs();
            }
        }
        // Five minutes is 5 * 60 * 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000L, heartInterval);

        // A connectivity change reaches the registered listeners through the service's receiver.
        final List<Boolean> changes = new ArrayList<Boolean>();
        // The listener is registered through a static method on KxService, not on the service
        // instance.
        KxService.addNetWorkChangedListener(new KxService.NetWorkChangedListener() {
            public void onNetWorkChanged(boolean connected) {
                changes.add(connected);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network state is set and then its broadcast is sent and the looper idled before the
        // next change; otherwise both broadcasts would find the connected wifi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two callbacks in this order: a missing or repeated one changes the string.
        assertEquals("[false, true]", changes.toString());
    }
}
