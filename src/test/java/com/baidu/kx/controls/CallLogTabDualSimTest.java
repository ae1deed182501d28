/*
 * Checks that on the dual-SIM model set before the class, the call tab tags each logged call with
 * its SIM's network letter. Two incoming calls are seeded with the per-call "simnum" column, the
 * launcher activity is built, and each visible row is read as its name and tag text. The model is
 * set in @BeforeClass, before PhoneHost.start runs.
 */
package com.baidu.kx.controls;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * On a dual-SIM phone (the Samsung model that DeviceFactory knows) the call tab reads each call's
 * SIM from that phone's own call-log column and tags the call with the SIM's network.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabDualSimTest {

    @BeforeClass
    public static void samsungDualSimPhone() {
        PhoneHost.clearSettings();
        // the app picks its device helper by the model once, as it starts
        ShadowBuild.setModel("SCH-i909");
    }

    @Test
    public void callsAreTaggedWithTheSimTheyCameOn() throws Exception {
        PhoneHost.start();
        // One call per SIM; the second gets an equal or later date, and the assertion expects it
        // first.
        addCall("13800000001", 1);
        addCall("13900000002", 2);

        Baidukx activity = Robolectric.buildActivity(Baidukx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ListView all = (ListView) activity.findViewById(R.id.dialpadChooser);
        // The list fills asynchronously, so the test waits for two visible rows.
        waitFor(() -> all.getChildCount() == 2);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < all.getChildCount(); i++) {
            View row = all.getChildAt(i);
            // Each row is read as name and tag; calls without a contact show their number as the
            // name.
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.simCardTag)).getText());
        }
        // Samsung's card 1 is the CDMA one, card 2 the GSM one
        assertEquals("[13900000002 G, 13800000001 C]", rows.toString());
    }

    private static void addCall(String number, int sim) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, number);
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        call.put(Calls.DATE, System.currentTimeMillis());
        call.put(Calls.DURATION, 42);
        // The value 1 or 2 picks the SIM this call came on.
        call.put("simnum", sim);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
    }
}
