/*
 * Checks that rows written straight into the platform's contacts, SMS and call-log providers are
 * loaded by the app once KxService initialises, with differently formatted numbers matched to one
 * contact. The test writes the rows first, then creates the service and waits for both its init
 * listener and MessageService before querying the managers. Asynchronous message loads go through
 * result, and every wait drives the main looper through waitFor. The last part saves a card as a
 * new contact and checks that saving the same card again is refused.
 */
package com.baidu.kx.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.calllog.CallRecord;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.kx.service.message.MessageService;
import com.baidu.kx.smackx.vcard.VCardInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What other apps put in the phone's contacts, SMS store and call log is read back by the app's
 * own loaders that KxService starts, joined by number; a contact that the app saves itself is
 * found by its number.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneProvidersReadTest {

    /**
     * One resolver serves both the raw inserts and insertData.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        PhoneHost.start();
    }

    @Test
    public void phoneDataIsReadBackJoinedByNumberAndSavedContactIsFound() throws Exception {
        // A contact, a text from it and a missed call from it, each number written another way.
        ContentValues account = new ContentValues();
        // Null account name and type keep the raw contact outside any sync account.
        account.putNull(RawContacts.ACCOUNT_NAME);
        account.putNull(RawContacts.ACCOUNT_TYPE);
        Uri raw = resolver.insert(RawContacts.CONTENT_URI, account);
        // The raw contact's id is taken from the returned URI; the Contact found later must carry
        // this same id.
        long rawId = ContentUris.parseId(raw);
        insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Li Lei");
        // Stored with country code, spaces and dashes; the lookups below use the bare 11-digit
        // form and a 0086 form, so all three must resolve to one number.
        insertData(rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+86 138-0013-8000");
        long now = System.currentTimeMillis();
        ContentValues sms = new ContentValues();
        sms.put("address", "+8613800138000");
        sms.put("body", "see you at eight");
        // Type 1 with read 0 makes this an unread received message.
        sms.put("type", 1);
        sms.put("read", 0);
        // The text is dated a minute before now and the call half a minute before; the call's date
        // is later asserted exactly.
        sms.put("date", now - 60000);
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+8613800138000");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DURATION, 0);
        call.put(CallLog.Calls.DATE, now - 30000);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);

        // Filled by the init listener; the wait below polls it until it is non-empty.
        final List<KxService> ready = new ArrayList<KxService>();
        KxService service = Robolectric.buildService(KxService.class).create().get();
        service.addInitListener(new ServiceInitListener() {
            public void onServiceInit(KxService s) {
                ready.add(s);
            }
        });
        // Boolean.FALSE keeps waitFor looping, so this returns only once the listener has fired
        // and MessageService reports its init complete.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ready.isEmpty() && MessageService.getInstance().isInitCompleted();
            }
        });

        ContactManager contacts = ContactManager.getInstance();
        Contact liLei = contacts.findContactByPhone("13800138000");
        assertEquals("Li Lei", liLei.getName());
        assertEquals(rawId, liLei.getId());
        // A 0086 prefix with spaces still matches exactly one contact, so this form of country
        // code is stripped too.
        assertEquals(1, contacts.getContactsByPhone("0086 138 0013 8000").size());
        // Differs only in the last digit and must find nothing, so matching is not loose.
        assertNull(contacts.findContactByPhone("13800138001"));

        // The text counts as one from a contact, not from a stranger.
        List fromContacts = (List) result(new Loader() {
            public void load(MessageManager.AsyncListener l) {
                MessageManager.getInstance().loadMessages(1, true, l);
            }
        });
        assertEquals(1, fromContacts.size());
        assertEquals("see you at eight", ((ChatMessage) fromContacts.get(0)).getBody());
        assertEquals(0, ((List) result(new Loader() {
            public void load(MessageManager.AsyncListener l) {
                MessageManager.getInstance().loadMessages(1, false, l);
            }
        })).size());

        // The call is filed under the number without its country code.
        List calls = CallLogManager.getInstance().getCallLogsByPhoneNum("13800138000");
        assertEquals(1, calls.size());
        CallRecord missed = (CallRecord) calls.get(0);
        assertEquals(CallLog.Calls.MISSED_TYPE, missed.callType);
        assertEquals(now - 30000, missed.date.getTime());

        // A kx card accepted by a registered user is saved as a phone contact, once.
        UserManager.getInstance().saveAccount("13700000007@chat.im.example", "secret", "only7");
        VCardInfo card = new VCardInfo();
        card.setName("Han Meimei");
        card.setPhone("13912345678");
        // The first save returns the new contact's positive id; saving the same card again returns
        // -1, so a duplicate is not stored twice.
        final long savedId = contacts.saveContact(card);
        assertTrue(savedId > 0);
        assertEquals(-1, contacts.saveContact(card));
        // Polled because the saved contact may appear in lookups only after the looper has run;
        // the query uses a spaced +86 form of the card's number.
        Contact saved = waitFor(new Callable<Contact>() {
            public Contact call() {
                return ContactManager.getInstance().findContactByPhone("+86 139 1234 5678");
            }
        });
        assertEquals("Han Meimei", saved.getName());
        assertEquals(savedId, saved.getId());
    }

    /**
     * Adds one Data row of the given MIME type to the raw contact, with the value in the given
     * column; used for both the name and the phone rows.
     */
    private void insertData(long rawId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Lets result start any MessageManager load while result supplies the listener.
     */
    private interface Loader {
        void load(MessageManager.AsyncListener listener);
    }

    /** What the app's task hands its listener. */
    private static Object result(Loader loader) throws Exception {
        // Holds the listener's first result; a list so that the anonymous listener can write to
        // it.
        final List<Object> box = new ArrayList<Object>();
        loader.load(new MessageManager.AsyncListener() {
            public void onResult(Object result) {
                box.add(result);
            }
        });
        return waitFor(new Callable<Object>() {
            public Object call() {
                // A null result counts as not yet delivered, so a load that hands its listener
                // null would end in the timeout.
                return box.isEmpty() ? null : box.get(0);
            }
        });
    }

    /**
     * The app loads on its own threads and reports on the main looper, some of it after a delay:
     * run the looper on until the value is there.
     */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // The deadline is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the paused main looper by 100 ms of its clock, running any
            // delayed posts that fall due, and only then checks the value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T t = value.call();
            // Null and Boolean.FALSE both mean not ready, so a Callable<Boolean> works as a
            // condition; any other value, even an empty list, is returned.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop without a value.
                fail("timed out");
            }
            // A short real sleep gives the app's background threads time to post before the next
            // idle.
            Thread.sleep(10);
        }
    }
}
