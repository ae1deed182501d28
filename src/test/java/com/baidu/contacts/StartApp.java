/*
 * Launches the app inside Robolectric and reports what its first screen shows. start() starts the
 * phone host, the IM server and the web servers. It then resolves the intent through startIntent
 * and builds that activity. settle() runs the main looper until the app's background results have
 * arrived; writePng then renders the window's decor view and collectTexts walks it for visible
 * text. Last, start() prints every activity the app asked to start, and the finally block stops
 * the servers whatever failed before.
 */
package com.baidu.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.kx.PhoneHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.im.ImServer;
import stubs.web.WebServers;

/**
 * Starts the app the way the phone would: the host's stand-ins, then the Application from the
 * manifest and the launcher activity (or -Dactivity=class or alias, with -Dextras=k=v,k2=v2), and
 * writes a PNG of the screen (target/screen.png or -Dout) and prints the texts it shows.
 * Not a test: run by name, mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void freshSettings() {
        PhoneHost.clearSettings();
    }

    @Test
    public void start() throws Exception {
        // The phone: providers, SIM (and fresh settings, above, before the app reads them).
        PhoneHost.start();
        // The servers on 127.0.0.1, where stubs/hosts maps the app's host names: the IM server
        // (chat.im.example:5222) and the HTTP endpoints (ports 80 and 443).
        ImServer im = new ImServer().start();
        // Null until WebServers.start succeeds, so the finally only stops servers that actually
        // started; the IM server, started before the try, is always stopped.
        WebServers web = null;
        try {
            web = WebServers.start();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = startIntent(app);
            // The component always holds a real class here, because startIntent swaps an alias for
            // its target; forName would find no class under an alias name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Without settling, the screenshot and texts would catch the screen before the results
            // posted by the app's background work arrive.
            settle();

            View screen = activity.getWindow().getDecorView();
            // A -Dout property, if given, replaces the default path; a relative path resolves
            // against the working directory.
            File out = new File(System.getProperty("out", "target/screen.png"));
            writePng(screen, out);
            System.out.println("Screen of " + type.getName() + " " + intent.getExtras() + " -> " + out);
            List<String> texts = new ArrayList<String>();
            collectTexts(screen, texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
            Intent next;
            // Drains the queue of activities the app asked to start during setup, printing each;
            // the loop ends when the shadow returns null.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("Started: " + next.getComponent() + " " + next.getExtras());
            }
        } finally {
            if (web != null) {
                web.stop();
            }
            im.stop();
        }
    }

    /** The launcher intent from the manifest, or the activity named by -Dactivity with -Dextras. */
    private static Intent startIntent(Application app) {
        PackageManager pm = app.getPackageManager();
        // An empty name, the default, selects the launcher intent; any other name is taken as a
        // class or alias name within the app's package.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        }
        // Resolution goes through the manifest, so a name not declared there fails here with a
        // clear message rather than later in forName.
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity in the manifest for " + intent);
        }
        ActivityInfo activity = info.activityInfo;
        // An alias (com.baidu.kx.X) starts its target class.
        String cls = activity.targetActivity != null ? activity.targetActivity : activity.name;
        // From here on the intent is explicit: the component names the class and the package
        // filter is cleared.
        intent.setComponent(new ComponentName(app.getPackageName(), cls)).setPackage(null);
        String extras = System.getProperty("extras", "");
        // Example: -Dextras=count=5,on=true,who=ann gives an Integer 5, a Boolean true and the
        // String "ann". With no property, split yields one empty pair, which the check below
        // skips.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' (index -1) or an empty key ('=' at 0); everything after the
            // first '=' is the value, so "a=b=c" puts "b=c" under "a".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * Runs the main looper until it stays empty: the app's AsyncTasks and threads post their
     * results to it (bounded to 10 s).
     */
    private static void settle() throws InterruptedException {
        // Gives up after ten seconds of wall time without failing, so a screen that keeps posting
        // work still gets captured.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // quiet counts consecutive passes that found nothing queued; ten of them, 50 ms apart,
        // mean about half a second without new work. Any pass that found work resets the count to
        // 0.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            // Checked before idle(), so busy reflects work that was already waiting when this pass
            // began.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private static void writePng(View view, File out) throws Exception {
        // A decor view not yet laid out has zero size, and a bitmap can't be created with zero
        // width or height, so the view is measured and laid out at the display's full size first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Made absolute first, so a bare file name still has a parent directory to create.
        File dir = out.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
    }

    /** The texts of the visible TextViews and Buttons, in the order of the view tree. */
    private static void collectTexts(View view, List<String> texts) {
        // A GONE or INVISIBLE view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their text is included too; each entry reads
        // like "Button: OK".
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only text is skipped, and newlines become spaces so that each text prints
            // on one line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(view.getClass().getSimpleName() + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
