/*
 * Drives first-run sign-up end to end against stub IM and web servers. Each test starts the phone
 * host and both stubs, and gives the telephony shadow a fixed subscriber ID. It then clicks the
 * register row, confirms the activation-text dialog and waits until the stub IM server reports the
 * new account online. The expected username is the MD5 of that subscriber ID, so one constant
 * feeds both the shadow and the final assertion.
 */
package com.baidu.kx.controls;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.im.ImServer;
import stubs.web.WebServers;

/**
 * Sign-up on a phone that has no account yet: the settings tab's register row asks to send the
 * activation text; once sent, the service's poll of getInfo finds the new account and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Set as the subscriber ID in setUp and hashed in the test, so changing it in one place alone
     * breaks the username match.
     */
    private static final String IMSI = "460009876543210";

    private ImServer im;
    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        // Runs once before any test in the class, so the app starts from cleared settings rather
        // than whatever an earlier class left.
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        // The phone host is started before either stub server, and the stubs are stopped in
        // tearDown in the reverse order.
        PhoneHost.start();
        im = new ImServer().start();
        web = WebServers.start();
        Context app = RuntimeEnvironment.getApplication();
        // Set in setUp, before the test starts the service or the launcher, so both see this
        // subscriber ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
    }

    @After
    public void tearDown() {
        web.stop();
        im.stop();
    }

    @Test
    public void signUpSendsTheActivationTextAndLogsInToTheNewAccount() throws Exception {
        PhoneHost.startService();
        Baidukx launcher = Robolectric.buildActivity(Baidukx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        launcher.findViewById(R.id.tv_activekx).performClick();
        String title = launcher.getString(R.string.install_short_message_action_title);
        // Loops until the latest dialog's title equals the activation-text title; returning null
        // keeps waitFor polling, so a different dialog shown first is passed over.
        Dialog ask = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_title);
            return t != null && title.equals(t.getText().toString()) ? d : null;
        });
        // button1 is clicked on the dialog found above, not on whatever dialog comes later.
        ask.findViewById(R.id.button1).performClick();

        // The account is expected under the MD5 of the IMSI, so the test computes the same hash to
        // know which IM user must come online.
        String id = new Md5Util().md5(IMSI);
        waitFor(() -> im.isOnline(id));
        // Besides the IM server seeing the login, the app's own user manager must hold the same
        // name.
        assertEquals(id, UserManager.getInstance().getUsername());
    }
}
