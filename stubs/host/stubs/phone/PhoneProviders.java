package stubs.phone;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's own providers that Robolectric lacks: registers the contacts, the
 * SMS/MMS store and the call log under the phone's authorities (com.android.contacts; sms, mms
 * and mms-sms; call_log). Call it from a test's setup or the start example, before the app runs;
 * Robolectric forgets registered providers after each test, so each test calls it again.
 */
public final class PhoneProviders {

    private PhoneProviders() {
    }

    public static void register() {
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        // one store answers the three authorities, as the phone's share one database
        Robolectric.buildContentProvider(MmsSmsProvider.class).create("sms;mms;mms-sms");
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
    }
}
