/*
 * Plays the new-message alert according to saved settings. playRingtone starts a RingtonePlayTask
 * on a new thread, throttled so that calls closer than 700 ms start only one. It then vibrates if
 * that setting is on. stopRingtone halts and releases the static player under lock; player,
 * playing and lock are package-visible static state.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

public class RingtoneHelper {
    protected static final String TAG = "KxRingtoneManager";

    private static long lastRingTime = 0;

    static Object lock = new Object();

    static MediaPlayer player = null;
    static boolean playing = false;

    public static Uri getRingtoneUri() {
        String uriString = UtilConfig.getString("setting_message_ringtone", (String) null);

        // A missing or empty setting yields null rather than an empty Uri.
        if ((null == uriString) || (uriString.length() <= 0)) {
            return null;
        }

        Uri uri = Uri.parse(uriString);
        return uri;
    }

    public static synchronized void vibrate2(Context context) {
        if (UtilConfig.getBoolean("setting_message_vibrate", false)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(250);
        }
    }

    public static void stopRingtone() {
        synchronized (lock) {

            try {
                // The player is stopped only when all three conditions hold; after release it is
                // set to null so the released instance is not reused.
                if ((true == playing) && (null != player) && (true == player.isPlaying())) {
                    player.stop();
                    player.release();
                    player = null;
                    playing = false;
                }
            } catch (Exception e) {
                KxLog.logVerbose(TAG, "stopRingtone: have exception!");
            }
        }

    }

    public static void playRingtone(Context context) {
        boolean isPlayRing = UtilConfig.getBoolean("setting_message_palyring", true);
        if (isPlayRing) {
            long cur = System.currentTimeMillis();

            // For example, with calls at 1000 ms and 1500 ms, the second is only 500 ms later and
            // starts no ringtone; lastRingTime advances only when a ringtone starts.
            if (cur - lastRingTime > 700L) {
                new Thread(new RingtonePlayTask(context)).start();
                lastRingTime = cur;
            }

        } else {
            KxLog.logDebug(TAG, "no ringtone is played");
        }
        // Vibration runs even when the ringtone is throttled or turned off.
        RingtoneHelper.vibrate2(context);
    }

}
