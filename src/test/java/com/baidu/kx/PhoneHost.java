/*
 * Static helpers that make the Robolectric phone look like a real one to the app. clearSettings
 * belongs in @BeforeClass and start in @Before, because Robolectric resets providers, shadows and
 * system services between tests. The watcher thread and waitFor both poll: the watcher hands the
 * app's outgoing texts to the running web servers, and waitFor runs the main looper until a
 * condition holds. The other helpers act as a user or the radio would: a tap or long press,
 * reading texts, adding a contact, and building an incoming SMS intent.
 */
package com.baidu.kx;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.baidu.kx.service.KxService;
import com.baidu.sim.util.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;

import stubs.phone.PhoneProviders;
import stubs.web.WebServers;

/**
 * The phone's part of the host for tests and the start example: its contacts, SMS/MMS and call-log
 * providers, a SIM that sends text messages, a mounted SD card, its home screen as the running
 * task, services bound for real, the app's settings file started afresh (UtilConfig keeps it at a
 * fixed path on the machine), the radio's SMS_RECEIVED broadcast, and the operator's side of the
 * texts that the app sends to its service number: they reach the running sign-in service's stand-in.
 */
public final class PhoneHost {

    /**
     * An absolute path, so it is the same for every test and run; only clearSettings removes it.
     */
    public static final File SETTINGS = new File("/data/data/com.baidu.kx/shared_prefs/baidukx.ini");

    /**
     * The single watcher thread shared by all tests; each start replaces it.
     */
    private static Thread smsCenter;

    private PhoneHost() {
    }

    /** Call from @BeforeClass, before the app first reads its settings. */
    public static void clearSettings() {
        // delete's result is ignored, so a missing file is no error.
        SETTINGS.delete();
        // bindService creates the app's own service, as on the phone
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Call from @Before: Robolectric forgets providers and system services between tests. */
    public static void start() {
        // Registered anew for every test, since the reset clears them. The SMS service registered
        // next answers asBinder with a new Binder, getPreferredSmsSubscription with 1, any boolean
        // method with false, and everything else with null.
        PhoneProviders.register();
        // SmsManager.getDefault() asks the phone's SMS service for its subscription before it
        // splits a text: a GSM SIM (no IMS) on subscription 1
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? new Binder()
                        : method.getName().equals("getPreferredSmsSubscription") ? Integer.valueOf(1)
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        Context app = RuntimeEnvironment.getApplication();
        // The app's query of running tasks then sees a single task whose top activity is the
        // launcher.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(home));
        // an SD card, mounted, with 2 GB free, whose path names its sdcard folder as on a phone
        Path sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total blocks are twice the free and available ones; the card's folder lives under
        // Robolectric's temp directory, so each run gets its own.
        ShadowStatFs.registerStats(sdcard.toFile(), 1 << 20, 1 << 19, 1 << 19);
        startSmsCenter();
    }

    /** Hands each text that the app sends to its service number to the passport stand-in. */
    private static void startSmsCenter() {
        // Stops the previous test's watcher so only one thread polls; the interrupt makes its next
        // sleep throw, which ends its loop.
        if (smsCenter != null) {
            smsCenter.interrupt();
        }
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The last text already sent when the watcher starts counts as seen, so it is not handed
        // on again.
        Object before = sms.getLastSentMultipartTextMessageParams();
        smsCenter = new Thread(() -> {
            Object seen = before;
            try {
                while (true) {
                    ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
                    WebServers web = WebServers.running();
                    // A text is handed on only when it is a new object (compared by identity), a
                    // server set is running and the text went to the service number; its parts are
                    // joined back into one body.
                    if (sent != null && sent != seen && web != null
                            && ServerConfig.SERVICE_NUMBER.equals(sent.getDestinationAddress())) {
                        web.passport.receiveSms(String.join("", sent.getParts()));
                    }
                    // seen follows every poll, null included, so each sent text is delivered at
                    // most once.
                    seen = sent;
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // the next start watches anew
            }
        }, "sms-center");
        // A daemon, so a watcher still polling never keeps the JVM alive after the tests.
        smsCenter.setDaemon(true);
        smsCenter.start();
    }

    /** KxService as the launcher starts it, once it is ready: the settings screens find it running. */
    public static KxService startService() throws Exception {
        KxService service = Robolectric.buildService(KxService.class).create().get();
        // Returns only once isReady() is true, driving the main looper meanwhile; fails after 15
        // s.
        waitFor(() -> service.isReady());
        return service;
    }

    /**
     * Runs the main looper, its clock along with real time, until the app's own threads give a
     * value (neither null nor false); fails after fifteen seconds.
     */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the looper's clock by 20 ms on each pass, so delayed posts and timeouts
            // fire as time passes; the real sleep below gives the app's own threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T t = value.call();
            // Any other value ends the wait and is returned, so a condition can return what it
            // waited for, e.g. an adapter or an intent.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            // Checked after the condition, so a value that arrives late still counts; the limit is
            // about 15 s of wall time, whatever the looper clock shows.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * A finger down on the middle of the view and up after the given time, through the view's
     * window, as a person taps or long-presses it.
     */
    public static void touch(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre: a 100x40 view at (10, 200) is touched at (60, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The root view gets the events as if from the window, so the parents' touch handling runs
        // as it does on a device.
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding advances the looper clock by hold, so a long enough hold lets a long press fire
        // before the finger lifts; a short one, like 50 ms, is a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + hold, MotionEvent.ACTION_UP, x, y, 0));
        // Another 300 ms lets click and other delayed handlers run after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts of the text views at and below the view, each followed by a space. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView is a leaf here; its text ends with a space, so a screen with "OK" and
            // "Cancel" gives "OK Cancel ".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        // Views that are neither TextViews nor ViewGroups add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A contact of the phone's own (no account) with a name and a number; returns its raw contact id. */
    public static long addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty raw contact has no account, so the contact is the phone's own; its new id links
        // the two data rows below.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        // No number type is set on this row.
        values.put(Phone.NUMBER, number);
        resolver.insert(Data.CONTENT_URI, values);
        return rawId;
    }

    /** The radio's broadcast of a text message: one GSM SMS-DELIVER PDU with a UCS-2 body. */
    public static Intent smsReceived(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER, a national sender
        pdu.write(new byte[] {0x00, 0x04, (byte) sender.length(), (byte) 0x81});
        // Digits go two per byte, the later digit of each pair in the high nibble; an odd count is
        // padded with F. Example: "135" becomes "135F", written as 0x31 and 0xF5.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // Each UTF-16 code unit takes two bytes, so "hi" gives 4.
        byte[] text = body.getBytes("UTF-16BE");
        // PID, DCS UCS-2, time stamp 2012-03-11 12:34:50 +00, user data length
        pdu.write(new byte[] {0x00, 0x08, 0x21, 0x30, 0x11, 0x21, 0x43, 0x05, 0x00, (byte) text.length});
        // The length byte written just before holds the body's byte count, so one PDU carries a
        // body of up to 255 bytes, 127 code units.
        pdu.write(text);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // A single PDU in the array makes this a one-part message.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        // Marks the PDU as GSM, the format built above.
        sms.putExtra("format", "3gpp");
        return sms;
    }
}
