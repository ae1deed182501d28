/*
 * Shows the caller's home area as a floating overlay for an incoming number and takes it down
 * later. One shared instance builds the overlay view once. showLocation looks the number up
 * through PhoneLocator, adds the view to the window manager and arms a daemon Timer whose
 * HideLocationTask calls hideLocation after 30 seconds. The static showing flag links the two
 * paths: show is skipped while it is set and hide does nothing while it is clear, so the view is
 * not added or removed twice in a row.
 */
package com.baidu.kx.service.phonelocation;

import android.content.Context;
import android.view.WindowManager;

import com.baidu.kx.controls.PhoneLocationShowLayout;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.Timer;
import java.util.TimerTask;

public class CallLocationManager {

    private static final int AUTO_HIDE_DELAY_MS = 30000;
    private static final String TAG = "CallManager";
    public static CallLocationManager instance = null;
    private Context context = null;
    private TimerTask hideTask;
    private PhoneLocationShowLayout locationView = null;
    /**
     * Static, so every instance shares it; it is set just before the view is added and cleared
     * after the view is removed.
     */
    private static boolean showing;
    private Timer timer;
    private WindowManager windowManager = null;

    private CallLocationManager(Context mContext) {

        KxLog.logVerbose(TAG, "new CallManager");
        context = mContext;
        windowManager =
                (WindowManager) mContext.getApplicationContext().getSystemService("window");
        locationView = new PhoneLocationShowLayout(mContext, windowManager);
    }


    /**
     * Only the Context from the first call is kept; later calls return the same instance whatever
     * Context they pass.
     */
    public static CallLocationManager getInstance(Context context) {
        synchronized (CallLocationManager.class) {
            if (instance == null) {
                instance = new CallLocationManager(context);
            }
        }
        return instance;
    }

    public void hideLocation() {
        KxLog.logVerbose(TAG, (new StringBuilder())
                .append("stopShowCallLocation.isShow:").append(showing).toString());
        if (!showing)
            return;
        if (windowManager != null && locationView != null)
            windowManager.removeView(locationView);
        showing = false;
    }


    public void showLocation(String call_number) {
        if (!UtilConfig.getBoolean("isshowlocation", true)) {
            KxLog.logVerbose(TAG, "showLocation is false.");
            return;
        }
        if (call_number == null || "".equals(call_number)) {
            KxLog.logVerbose(TAG, "location is null.");
            return;
        }
        if (showing) {
            return;
        }
        KxLog.logVerbose(TAG,
                (new StringBuilder()).append("startShowCallLocation.isShow:").append(showing)
                .toString());
        // The lookup is synchronous and may read asset files on the calling thread, for example on
        // first use or when the number's three-digit head differs from the last one looked up.
        String phoneLocation =
                PhoneLocator.getInstance().getLocation(context, Util.normalizePhoneNumber(call_number));
        if (phoneLocation == null || "".equals(phoneLocation)) {
            KxLog.logVerbose(TAG, (new StringBuilder())
                    .append("not find location:").append(call_number).toString());
            return;
        }
        KxLog.logVerbose(TAG,
                (new StringBuilder()).append("phoneLocation:").append(phoneLocation).toString());
        showing = true;
        locationView.setLocation(phoneLocation);
        windowManager.addView(locationView, locationView.getWindowLayoutParams());
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer(true);
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        hideTask = new HideLocationTask(this);
        // HideLocationTask runs hideLocation on the Timer's own thread 30000 ms later.
        timer.schedule(hideTask, AUTO_HIDE_DELAY_MS);
    }

}
