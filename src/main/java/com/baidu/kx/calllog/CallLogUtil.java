/*
 * Static helpers for the dialer and call-log screens: a coloured one-line summary of a number's
 * call records, call-type icons, duration and relative call-time text, keypad DTMF tones, and
 * special dial codes. Audio state lives in static fields: initAudioSettings caches the ringer mode
 * that playDialTone later checks, and setToneVolume sets the volume that createToneGenerator
 * applies only to generators created afterwards.
 */
package com.baidu.kx.calllog;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallLogUtil {

    public static final String TAG = "CallLogUtil";

    public static boolean dtmfToneEnabled = true;
    /**
     * Cached ringer mode read by playDialTone; it starts as normal, so tones play until
     * initAudioSettings records another mode.
     */
    public static int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Volume given to new ToneGenerator objects, kept within 0 to 100 by setToneVolume.
     */
    private static int toneVolume = 40;

    /**
     * Summarises records, a list of CallRecord whose first entry decides the text: its type and
     * duration pick the wording, and only the missed case is coloured, with missedColor over the
     * whole text. Null or empty input gives an empty builder, and an unrecognised type gives null.
     */
    public static SpannableStringBuilder buildCallLogSummary(Context context, List records, int missedColor) {
        SpannableStringBuilder summary = null;
        if (records == null || records.size() == 0) {
           summary = new SpannableStringBuilder("");
           return summary;
        }
        long duration = ((CallRecord) records.get(0)).duration;
        int  callType = ((CallRecord) records.get(0)).callType;
        String text = "";
        int missCount = 0;
        // count the missed calls at the head of the list
        for (int i = 0; records != null && i < records.size(); i++) {

            // The loop stops at the first non-missed record, so types 3, 3, 1, 3 give missCount 2;
            // the later missed call is not counted.
            if (((CallRecord) records.get(i)).callType != CallLogItem.TYPE_MISSED) {
                break;
            }
            missCount++;
        }
        switch (callType) {
        case Calls.INCOMING_TYPE:
            text = context.getString(R.string.call_in_label);
            text = text + Util.formatDuration(duration, context);
            summary = new SpannableStringBuilder(text);
            break;
        case Calls.OUTGOING_TYPE:
            if (duration == 0) {
                text = context.getString(R.string.call_out_noresponse);
            } else {
                text = context.getString(R.string.call_out_label);
                text = text + Util.formatDuration(duration, context);
            }
            summary = new SpannableStringBuilder(text);
            break;
        case CallLogItem.TYPE_MISSED:
            // The first record is missed in this branch, so missCount is at least 1; exactly one
            // uses formatDuration's ring wording, and more fill the count into the no-answer
            // label, for example 2.
            if (missCount == 1) {
                text = formatDuration(duration, context);
            } else {
                text = context.getString(R.string.call_noanswer_label, Integer.valueOf(missCount));
            }
            summary = new SpannableStringBuilder(text);
            summary.setSpan(new ForegroundColorSpan(missedColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        default:
            break;
        }
        return summary;
    }

    // returns the drawable resource id for the given call type
    public static int getCallLogIcon(int callLogType) {
        // Unrecognised types keep the incoming icon as a fallback, after logging.
        int resId = R.drawable.ic_call_log_header_incoming_call;
        switch (callLogType) {
        case Calls.OUTGOING_TYPE:
            resId = R.drawable.ic_call_log_header_outgoing_call;
            break;
        case CallLogItem.TYPE_MISSED:
            resId = R.drawable.ic_call_log_header_missed_call;
            break;
        case Calls.INCOMING_TYPE:
            resId = R.drawable.ic_call_log_header_incoming_call;
            break;
        default:
            KxLog.logVerbose(TAG, "Unknow call log");
            break;
        }
        return resId;
    }

    /**
     * Prefixes the ring label; any value under 2, including 0 and negatives, shows a fixed 1
     * followed by the ring-count label, while larger values go through Util.formatDuration.
     */
    public static String formatDuration(long elapsedSeconds, Context context) {
        if (elapsedSeconds < 2) {
            return context.getString(R.string.call_ring_label) + "1"
                    + context.getString(R.string.call_ringcount_label);
        } else {
            return context.getString(R.string.call_ring_label) + Util.formatDuration(elapsedSeconds, context);
        }
    }

    /**
     * Formats date relative to the end of today: today shows HH:mm, the two previous days get the
     * yesterday and day-before labels plus HH:mm, older dates in the same year use MM-dd HH:mm,
     * and the rest use yy-MM-dd HH:mm. Null gives null.
     */
    public static String formatCallTime(Date date, Context context) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        c.setTime(date);
        current.setTimeInMillis(System.currentTimeMillis());
        // Hour 24 rolls the lenient Calendar over to the midnight that starts tomorrow, keeping
        // the current milliseconds; distances are measured from there.
        current.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DATE),
                24, 0, 0);
        long distance = current.getTimeInMillis() - c.getTimeInMillis();
        StringBuffer time = new StringBuffer(11);
        // distance is measured from the end of today, in whole days
        if (distance / 86400000L < 1) {
            // Hours and minutes are zero-padded by hand; a future date gives a negative distance
            // and also lands in this branch.
            time.append(c.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY));
            time.append(":");
            time.append(c.get(Calendar.MINUTE) < 10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE));
        } else {
            // Example: at 15:00 on a Tuesday, a call at 23:30 on Monday lies 24.5 hours before
            // Wednesday's midnight, which divides to 1 whole day and shows as yesterday.
            if (distance / 86400000L < 2) {
                time.append(context.getString(R.string.date_yestoday));
                time.append(c.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY));
                time.append(":");
                time.append(c.get(Calendar.MINUTE) < 10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE));
            } else {
                if (distance / 86400000L < 3) {
                    time.append(context.getString(R.string.date_beforeyestoday));
                    time.append(c.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY));
                    time.append(":");
                    time.append(c.get(Calendar.MINUTE) < 10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE));
                } else {
                    if (current.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                        time.append(format.format(c.getTime()));
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
                        time.append(format.format(c.getTime()));
                    }
                }
            }
        }
        return time.toString();
    }

    /**
     * Reads the system dial-tone setting, treating a missing value as on, and caches the ringer
     * mode for playDialTone.
     */
    public static void initAudioSettings(Context context) {
        dtmfToneEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL 
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
        } else {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            }
        }
    }

    /**
     * Plays a 120 ms tone for keypad index toneNum, unless the app's sound preference is off (it
     * defaults to on), the generator is null, the index is negative, or the cached ringer mode is
     * silent or vibrate.
     */
    public static void playDialTone(ToneGenerator toneGenerator, int toneNum) {
        if (!UtilConfig.getBoolean("setting_dialer_palysound", true)) {
            return;
        }
        if (toneGenerator == null) {
            KxLog.logVerbose(TAG, "play failed, toneGenerator is null");
        } else if (toneNum < 0) {
            KxLog.logVerbose(TAG, "play failed, toneNum below zero");
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
        } else {
            // Indices 0 to 8 map to DTMF digits 1 to 9, index 9 to star and 11 to pound; 10 and
            // anything above 11 play tone 0, the DTMF digit 0.
            if (toneNum < 9) {
                toneGenerator.startTone(toneNum + 1, 120);
            } else if (toneNum == 9) {
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 120);
            } else if (toneNum == 11) {
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 120);
            } else {
                toneGenerator.startTone(0, 120);
            }
        }
    }

    /**
     * Returns true when fullDigits is a handled code. With flag # the exact string *#06# shows the
     * device-id dialog, and that call's result is returned. With flag * a string wrapped in *#*#
     * and #*#* has its inner part sent through Util.sendSecretCode. fullDigits must be non-null in
     * the * case.
     */
    public static boolean handleSecretCode(Context context, String intermediateFlag, String fullDigits) {
        boolean handled = false;
        if ("#".equals(intermediateFlag) && "*#06#".equals(fullDigits)) {
            handled = showDeviceIdDialog(context);
        } else {
            if ("*".equals(intermediateFlag)) {
                int digits = fullDigits.length();
                // More than 8 characters guarantees a non-empty code between the two 4-character
                // markers; for example *#*#123#*#* has 11 characters and yields substring(4, 7),
                // which is 123.
                if (fullDigits.length() > 8) {
                    if (fullDigits.startsWith("*#*#") && fullDigits.endsWith("#*#*")) {
                        fullDigits = fullDigits.substring(4, digits - 4);
                        Util.sendSecretCode(context, fullDigits);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * context is not used; the generator plays on the DTMF stream at the volume stored at this
     * moment.
     */
    public static ToneGenerator createToneGenerator(Context context) {
        return new ToneGenerator(AudioManager.STREAM_DTMF, toneVolume);
    }

    /**
     * Maps a level of 0 to 14 onto 0 to 84 in steps of 6, so 10 gives 60; negatives give 0, and 15
     * or more give 100.
     */
    public static void setToneVolume(int volume) {
        if (volume < 0) {
            toneVolume = 0;
        } else if (volume < 15 && volume >= 0) {
            toneVolume = volume * 6;
        } else {
            toneVolume = 100;
        }
    }

    /**
     * The app's stored vibrate preference wins when present; otherwise the system haptic feedback
     * setting decides, with a missing value counted as on.
     */
    public static boolean shouldVibrate(Context context) {
        if (UtilConfig.contains("setting_dialer_vibrate")) {
            return UtilConfig.getBoolean("setting_dialer_vibrate");
        } else {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;
        }
    }

    /**
     * Shows the device id in a dialog with an OK button, titled with the IMEI string for GSM
     * phones or the MEID string for CDMA phones, and returns true; any other phone type returns
     * false and shows nothing.
     */
    public static boolean showDeviceIdDialog(Context context) {
        int titleResId = 0;
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = phoneMgr.getDeviceId();
        switch (phoneMgr.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_GSM:
            titleResId = R.string.special_dial_dialog_imei;
            break;
        case TelephonyManager.PHONE_TYPE_CDMA:
            titleResId = R.string.special_dial_dialog_meid;
            break;
        default:
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        builder.setPositiveButton(android.R.string.ok, new DismissClickListener());
        builder.setMessage(deviceId);
        builder.create().show();
        return true;
    }

}
