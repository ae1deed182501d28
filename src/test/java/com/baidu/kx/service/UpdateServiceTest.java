/*
 * Walks the update flow against the stub web servers. A newer package is registered on the stub
 * update server and the check start is run; the update dialog must then hand over to the version
 * screen. The download start follows, and the test waits for the downloaded state before checking
 * the file, the single download request, the usage upload and the ready notification. Finally the
 * notification's intent is replayed to the service, and the install button must start ACTION_VIEW
 * on the file. Each step consumes the started-activity and started-service queues in order, so the
 * steps depend on their sequence.
 */
package com.baidu.kx.service;

import static org.junit.Assert.assertArrayEquals;
import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.baidu.contacts.R;
import com.baidu.contacts.UpdateDialog;
import com.baidu.contacts.VersionUpdateActivity;
import com.baidu.kx.PhoneHost;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebServers;

/**
 * The settings' update check: the update service asks the update server, finds the newer version
 * it offers and shows it; the user's download fetches the package, checks its size and MD5 and
 * reports the update ready to install from the SD card, and the usage counters go up to the
 * statistics server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        web = WebServers.start();
    }

    @After
    public void tearDown() {
        web.stop();
    }

    @Test
    public void checkFindsNewerVersionAndDownloadVerifiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the launcher's service, which the settings screens find running
        PhoneHost.startService();
        // Seed 7 makes the package bytes the same on every run; this array is later compared byte
        // for byte with the downloaded file.
        byte[] apk = new byte[150000];
        new java.util.Random(7).nextBytes(apk);
        // Version code 23 and name 2.3 must reappear in the stored config and the download path
        // below; the detail text is shown on the version screen.
        web.update.add("com.baidu.kx", 23, "2.3", apk).detail = "Faster dialer";

        // The settings row starts the update service to check; it opens the update dialog, which
        // binds the service and so starts the check.
        AppUpdateUtil.startUpdateService(app, UpdateService.STARTUP_TYPE_CHECK);
        // Takes the service start the check request just queued and runs it.
        runService(app, UpdateService.STARTUP_TYPE_CHECK);
        // The check opened the update dialog first.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), dialog.getComponent().getClassName());
        ActivityController<UpdateDialog> dialogScreen = Robolectric.buildActivity(UpdateDialog.class, dialog).setup();

        // The newer version found, the dialog hands over to the version screen.
        Intent found = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(VersionUpdateActivity.class.getName(), found.getComponent().getClassName());
        // The dialog finishes itself when it hands over.
        assertTrue(dialogScreen.get().isFinishing());
        assertEquals(UpdateService.UPDATE_STATE_FOUND, UpdateService.getState());
        assertEquals(23, (int) UtilConfig.getInteger(UpdateService.KEY_UPDATE_VERSION));
        assertEquals("2.3", UtilConfig.getString(UpdateService.KEY_UPDATE_VERSION_NAME));
        Activity version = Robolectric.buildActivity(VersionUpdateActivity.class, found).setup().get();
        assertEquals("Faster dialer", text(version, R.id.update_notification_desc_text));

        // Download: the service fetches the package and checks it against the size and MD5.
        version.findViewById(R.id.notification_button_title).performClick();
        runService(app, UpdateService.STARTUP_TYPE_DOWNLOAD);
        // The service reaches the downloaded state only after fetching the package and checking
        // its size and MD5, so this polls.
        waitFor(() -> UpdateService.getState() == UpdateService.UPDATE_STATE_DOWNLOADED);
        assertTrue(AppUpdateUtil.isUpdateReady(app));
        // starting the download also uploads the usage counters, with the app's version
        waitFor(() -> !web.statistics.uploads().isEmpty());
        // The first upload's softver parameter must equal the installed app's version name.
        assertEquals(AppUpdateUtil.getVersionName(app), web.statistics.uploads().get(0).get("softver"));
        // the package went to the SD card
        File file = new File(UtilConfig.getString(UpdateService.KEY_UPDATE_LOCAL_FILENAME));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "appcontacts"), file.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Exactly one request, with the path built from the package name and version name.
        assertEquals(Collections.singletonList("/update/download/com.baidu.kx_2.3.apk"), web.update.downloads());
        assertEquals(UpdateService.UPDATE_STATE_DOWNLOADED,
                (int) UtilConfig.getInteger(UpdateService.KEY_UPDATE_STATE));
        // Looked up under the id the app posts the ready notification with.
        Notification ready = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2131362124);
        assertEquals(app.getString(R.string.update_desc_downloaded),
                shadowOf(ready).getContentText().toString());

        // Tapping the notification opens the dialog, whose install button hands the package to
        // the installer.
        Robolectric.buildService(UpdateService.class, shadowOf(ready.contentIntent).getSavedIntent())
                .create().startCommand(0, 2);
        Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(UpdateDialog.class.getName(), install.getComponent().getClassName());
        Robolectric.buildActivity(UpdateDialog.class, install).setup();
        // The left button is the install button of this dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button).performClick();
        // Read without waiting, so the click must start the installer directly.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
    }

    /** Runs the update service that the app has just asked to start, as the system would. */
    private static void runService(Application app, int startupType) {
        // (Robolectric lists the dialog's binding to the service among the started services)
        Intent start;
        // Skips started-service entries without the startup-type extra, such as the dialog's
        // binding; if the queue runs out first, start is null and the loop ends in an exception.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.hasExtra(UpdateService.KEY_UPDATE_STARTUP_TYPE));
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(startupType, start.getIntExtra(UpdateService.KEY_UPDATE_STARTUP_TYPE, -1));
        // Created and given one start command with flags 0 and start id 1, as the system would run
        // it.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
    }

    private static String text(Activity activity, int id) {
        // The cast fails if the view with this id is not a TextView.
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
