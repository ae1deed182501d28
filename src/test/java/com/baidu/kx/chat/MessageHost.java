/*
 * Static helpers shared by the chat tests. startWithTwoThreads seeds the SMS provider, installs a
 * crash collector, creates KxService and waits for the model to load. column, bodies and ids read
 * the store or the model's results, and result turns a listener-style MessageManager call into a
 * blocking one. waitFor is the loop every wait uses: it runs the main looper between polls for up
 * to ten seconds. All state is static, so crashes and service stay the same across the tests of
 * one JVM.
 */
package com.baidu.kx.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.message.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host of the message model's tests (MessageManagerTest, MessageManagerSendTest): the phone with
 * two SMS threads and KxService started on it, and the helpers that read the store and wait for
 * the app's tasks. The model lives in process-wide singletons that a second start in the same JVM
 * does not load afresh, so each of those classes has one test.
 */
final class MessageHost {

    static final String A = "13800000001";
    static final String B = "13900000002";
    /**
     * Every read and write here goes through Android's sms provider.
     */
    static final Uri SMS = Uri.parse("content://sms");
    /** What the app's own threads died of (an uncaught exception ends the app on the phone). */
    static final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * A sentinel that no listener result can equal, so a null result still ends the wait in
     * result.
     */
    private static final Object NONE = new Object();
    /** The service that startWithTwoThreads started. */
    static KxService service;

    private MessageHost() {
    }

    /**
     * The phone holds two threads (A: one unread received and one sent SMS; B, the newest: one read
     * received SMS); (PhoneHost gives the SIM and the running task). Starts
     * KxService as the app does and waits until its message service has loaded the threads.
     * Returns A's thread id.
     */
    static long startWithTwoThreads() {
        return startWithTwoThreads(() -> {
        });
    }

    /** The same, with more of the phone's data put in before the service starts. */
    static long startWithTwoThreads(Runnable phone) {
        PhoneHost.start();
        phone.run();
        // From here on, an uncaught exception in any thread is recorded instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));

        // The rows are dated 60, 50 and 40 seconds ago, so B's thread is the newest.
        long now = System.currentTimeMillis();
        // Types 1 and 2 are Android's inbox and sent box: A gets an unread received SMS and a read
        // sent one.
        store(A, "hi", 1, 0, now - 60000);
        store(A, "ok", 2, 1, now - 50000);
        store(B, "from b", 1, 1, now - 40000);
        // The provider assigns the thread id on insert, so it is read back by the body hi, which
        // only A's first row has.
        long threadA = Long.parseLong(column("thread_id", "body=?", "hi"));
        final boolean[] done = {false};
        // Registered before the service is built, so the completion call cannot be missed.
        MessageService.getInstance().addInitCompleteListener(o -> done[0] = true);
        service = Robolectric.buildService(KxService.class).create().get();
        // The completion flag alone is not enough; the wait also needs the model to find A's
        // thread.
        waitFor("message service init", () -> done[0] && MessageManager.getInstance().findConversationById(1, threadA) != null);
        return threadA;
    }

    static void store(String address, String body, int type, int read, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("read", read);
        v.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, v);
    }

    /** One column of the first SMS row that the selection picks, or null. */
    static String column(String column, String selection, String... args) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No sort order is given, so the first row is the provider's default first; callers pick
        // selections that match one row.
        Cursor c = resolver.query(SMS, new String[] {column}, selection, args, null);
        try {
            // An empty result gives null rather than an exception, which the waits need so they
            // can poll.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static List<String> bodies(Object messages) {
        List<String> result = new ArrayList<>();
        // Raw casts: every element must be a ChatMessage, or a ClassCastException ends the test.
        for (Object m : (List) messages) {
            result.add((String) ((ChatMessage) m).getBody());
        }
        return result;
    }

    static List<Long> ids(Object chats) {
        List<Long> result = new ArrayList<>();
        for (Object c : (List) chats) {
            result.add(((Chat2) c).getId());
        }
        return result;
    }

    /** Starts an async MessageManager call and waits for what its listener gets. */
    static Object result(Consumer<MessageManager.AsyncListener> call) {
        final Object[] box = {NONE};
        // The call may return before its listener fires, so the wait below polls the box.
        call.accept(r -> box[0] = r);
        waitFor("listener result", () -> box[0] != NONE);
        return box[0];
    }

    /** The app's tasks run on their own threads and report on the main looper. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second limit is counted from the start of each wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread callbacks run before each check, since app tasks report there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the deadline has passed and the
                // condition still does not hold.
                fail("timed out: " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

}
