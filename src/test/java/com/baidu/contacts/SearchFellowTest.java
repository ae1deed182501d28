/*
 * Checks the phone-number search against the local web servers. Each test starts the phone's
 * providers and the servers, and registers one account with a phone number. The servers stop after
 * each test, so the next test gets fresh ones. The test types that number with spaces around it,
 * clicks search, and waits for the result list to get an adapter before it reads the list's one
 * row.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.web.WebServers;

/** Finding a friend by phone number: the search server's answer is listed with name and number. */
@RunWith(RobolectricTestRunner.class)
public class SearchFellowTest {

    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        web = WebServers.start();
        // The account the search must find; its name and number are what the result row is checked
        // against.
        web.accounts.add("friend", "pass1234").phone("13500000005");
    }

    @After
    public void tearDown() {
        web.stop();
    }

    @Test
    public void numberFindsTheAccountThatHasIt() throws Exception {
        Activity screen = Robolectric.buildActivity(SearchFellowActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText(" 13500000005 ");
        screen.findViewById(R.id.search_btn).performClick();

        ListView results = (ListView) screen.findViewById(R.id.search_result);
        // waitFor returns once the list has a non-null adapter, which means the server's answer
        // has been bound to the list.
        waitFor(() -> results.getAdapter());
        // Exactly one row: the padded keyword must still match the registered number.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("friend", ((TextView) row.findViewById(R.id.linkmanname)).getText().toString());
        assertEquals("13500000005", ((TextView) row.findViewById(R.id.linkmanphone)).getText().toString());
        // With a hit, the empty-result view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
    }
}
