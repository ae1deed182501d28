/*
 * Seeds the call log and one contact, starts the launcher activity, and checks the rows of the
 * all-calls and missed-calls lists. It also checks the long-press blacklist option, a reload after
 * a new call, and taps once rows are set to open on a tap. Row names are read by building each
 * adapter view, so rows off screen count too. Call-log changes reach the list asynchronously, so
 * counts are polled with waitFor, while the missed tab is settled by idling the main looper.
 */
package com.baidu.kx.controls;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The call tab's call log: the phone's calls, newest first, each under its contact's name when
 * the number has one; the missed-calls tab lists only the missed ones. A call's long-press menu
 * puts its contact on the blacklist (calls go to voicemail).
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabTest {

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() {
        // The service runs before each test seeds its calls.
        PhoneHost.start();
    }

    @Test
    public void callsAreListedWithTheirContactsAndMissedOnesApart() throws Exception {
        PhoneHost.addContact("Alice Example", "13800000001");
        long now = System.currentTimeMillis();
        // The dates give newest-first order: the missed call from the number without a contact (30
        // s ago), the contact's call (60 s ago), then the missed call with no number (90 s ago).
        addCall("13800000001", Calls.INCOMING_TYPE, now - 60000);
        addCall("13900000002", Calls.MISSED_TYPE, now - 30000);
        // a missed call whose number the phone did not get
        addCall(null, Calls.MISSED_TYPE, now - 90000);

        Baidukx activity = Robolectric.buildActivity(Baidukx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ListView all = (ListView) activity.findViewById(R.id.dialpadChooser);
        waitFor(() -> all.getAdapter().getCount() == 3);
        String unknown = activity.getString(R.string.unkown_contact);
        // The contact's call shows the contact's name, the other numbered call its number, and the
        // call with no number the unknown-contact string.
        assertEquals("[13900000002, Alice Example, " + unknown + "]", names(all).toString());

        activity.findViewById(R.id.btn_missedcall_tab).performClick();
        // Idling the main looper runs the work the tab switch posted before the missed list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[13900000002, " + unknown + "]", names((ListView) activity.findViewById(R.id.missedcalllistview)).toString());

        // The listener is called directly for position 1, the contact's call, with a null view; it
        // opens the options dialog.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 1, 1);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options);
        // The blacklist entry is the option at index 4.
        assertEquals(activity.getString(R.string.add_to_blacklist), options.getAdapter().getItem(4));
        options.performItemClick(null, 4, 4);
        // Blacklisting shows in the contacts store as SEND_TO_VOICEMAIL set to 1, on that contact
        // only.
        Cursor c = activity.getContentResolver().query(Contacts.CONTENT_URI,
                new String[] {Contacts.DISPLAY_NAME}, Contacts.SEND_TO_VOICEMAIL + "=1", null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Alice Example", c.getString(0));
        c.close();

        // a new call makes the service read the whole log again
        addCall("13700000003", Calls.INCOMING_TYPE, now);
        // The newest call takes the top of the list once the log is read again.
        waitFor(() -> all.getAdapter().getCount() == 4);
        assertEquals("[13700000003, 13900000002, Alice Example, " + unknown + "]", names(all).toString());

        // rows set to open on a tap: the second one opens, three calls go, and a tap opens the one left
        UtilConfig.putInteger("call_directly_or_expand", 1);
        activity.findViewById(R.id.btn_allcall_tab).performClick();
        waitFor(() -> all.getChildCount() > 1);
        // the first-use guide over the launcher takes the first tap
        PhoneHost.touch(activity.findViewById(R.id.firstTimeUserGuide), 0);
        PhoneHost.touch(all.getChildAt(1), 0);
        // The tapped row's CallLogItem count is checked after the tap; the row left after the
        // deletes is expected to give the same value.
        assertEquals(2, ((CallLogItem) all.getAdapter().getItem(1)).count);
        // Deletes every call that has a number, leaving only the call with no number.
        activity.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + " IS NOT NULL", null);
        // Waits for both the adapter and the visible children to reach one row, so the touch lands
        // on the row that remains.
        waitFor(() -> all.getAdapter().getCount() == 1 && all.getChildCount() == 1);
        PhoneHost.touch(all.getChildAt(0), 0);
        assertEquals(2, ((CallLogItem) all.getAdapter().getItem(0)).count);
    }

    private static void addCall(String number, int type, long date) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, number);
        call.put(Calls.TYPE, type);
        call.put(Calls.DATE, date);
        // Missed calls get duration 0, the others 42.
        call.put(Calls.DURATION, type == Calls.MISSED_TYPE ? 0 : 42);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Views built with a null convertView cover every adapter row, not only those on
            // screen.
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
