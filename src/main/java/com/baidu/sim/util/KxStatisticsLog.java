/*
 * Keeps usage counters in a properties store backed by a file in the app's shared_prefs directory.
 * The store is loaded lazily on first use and written back once more than thirty changes have
 * piled up. increment and put both call load, bump writeCount and call save when the threshold is
 * passed, unless an upload is marked in progress. buildUploadMap merges the stored counters with
 * live values from the group, user, contact, account and settings managers, and lays them out as
 * space-separated key=value pairs, one section per line. That text and a separate device-info line
 * are then encoded into a three-entry map for the upload thread that startUpload launches.
 */
package com.baidu.sim.util;

import android.content.Context;
import android.os.Build;

import com.baidu.contacts.AccountItem;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SiteManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

public class KxStatisticsLog {
    public static interface UploadLogStatusListener {

        public abstract void onUploadError();

        public abstract void onUploadFinished(int i);

        public abstract void onUploadStarted();
    }

    /**
     * Absolute path to the directory holding baidukxstatistics.ini; load creates the directory
     * when it is missing.
     */
    private static final String SHARED_PREFS_DIR = "/data/data/com.baidu.kx/shared_prefs/";
    public static final String STORE_COMMENT = "v2";
    public static final String KEY_CONTENT = "content";
    public static final int DEFAULT_INCREMENT = 5;
    /**
     * save runs on the write that takes writeCount above 30, which is the 31st write since the
     * last save.
     */
    public static final int FLUSH_THRESHOLD = 30;
    /**
     * When false, increment, put and startUpload do nothing, while getValue and load still read
     * the file.
     */
    public static boolean enabled = true;
    /**
     * Copied into "fav_ct" each time buildUploadMap runs, so the store only ever holds the latest
     * value.
     */
    public static int favCount = 0;
    public static final String LINE_SEPARATOR = "\n";
    static UploadLogStatusListener listener;
    public static final String KEY_UPLOAD_SUC_TIME = "statistic_uploadsuc_time";
    public static final String KEY_PUBLIC = "public";
    public static final String PAIR_SEPARATOR = " ";
    public static final String KEY_VERSION = "version";
    public static final String TAG = "KxStatisticsLog";
    public static final String VERSION_3 = "3";
    public static final String ZERO = "0";
    static EncryptProperties properties;
    /**
     * While true, increment and put still change the in-memory store but skip save; writeCount
     * keeps growing, so the first write after the flag clears saves.
     */
    static boolean uploading;
    public static int writeCount = 0;

    public KxStatisticsLog() {
    }

    /**
     * Synchronized so two callers never write the file at once; it writes the whole store, not
     * just the changed keys.
     */
    public static synchronized void save() {
        // Reset before the file is opened, so even a failed write restarts the count and the next
        // save waits for another 31 writes.
        writeCount = 0;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream((new StringBuilder(SHARED_PREFS_DIR)).append("baidukxstatistics.ini").toString());
            properties.store(fos, "v2");
        } catch (FileNotFoundException e) {
            KxLog.logVerbose(TAG, e.toString());
        } catch (IOException e) {
            KxLog.logVerbose(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    KxLog.logVerbose(TAG, e.toString());
                }
            }

        }

    }

    /**
     * The upload runs on a new plain thread, so the caller returns immediately and no result comes
     * back here.
     */
    public static void startUpload(Context ctx) {
        if (enabled) {
            (new Thread(new StatisticsUploadTask(ctx))).start();
        }

    }

    public static void increment(String key) {
        increment(key, 1);
    }

    /**
     * Loads first so the counter is added to the persisted value rather than to an empty store.
     */
    public static void increment(String key, int increment) {
        if (enabled) {
            load();
            writeCount++;
            // A missing key counts as "0". For example, a stored "7" plus an increment of 5
            // becomes "12". A stored value that is not an integer makes parseInt throw
            // NumberFormatException after writeCount has already been bumped.
            int n = Integer.parseInt(properties.getProperty(key, ZERO));
            n += increment;
            properties.put(key, (new StringBuilder()).append(n).toString());
            if (writeCount > FLUSH_THRESHOLD && !uploading) {
                save();
                return;
            }
        }
    }

    /**
     * Overwrites any previous value for the key and follows the same save threshold as increment.
     */
    public static void put(String key, String value) {
        if (enabled) {
            load();
            writeCount++;
            properties.put(key, value);
            if (writeCount > FLUSH_THRESHOLD && !uploading) {
                save();
            }
        }
    }

    /**
     * Returns true only when a successful-upload time has been recorded and the given time is
     * later than it. With a stored 1000 and a time of 1500 it returns true; with nothing stored
     * (0) it always returns false.
     */
    public static boolean isUploadedAfter(long time) {
        long uploadedTime = UtilConfig.getLong(KEY_UPLOAD_SUC_TIME, 0L);
        if (uploadedTime != 0L && time > uploadedTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for a key that has never been written.
     */
    public static String getValue(String key) {
        load();
        return properties.getProperty(key, "");
    }

    /**
     * Reads the file only while the in-memory store is empty, so once any key exists, edits made
     * since the last save are never replaced by the file. The directory and an empty file are
     * created first so the stream can always open; an empty file leaves the store empty, and the
     * next call tries again.
     */
    public static void load() {
        if (properties == null || properties != null && properties.size() == 0) {
            FileInputStream fis = null;
            try {
                File dir = new File(SHARED_PREFS_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File statisticsFile = new File(SHARED_PREFS_DIR, "baidukxstatistics.ini");
                if (!statisticsFile.exists()) {
                    statisticsFile.createNewFile();
                }
                fis = new FileInputStream(statisticsFile);
                properties.load(fis);
            } catch (FileNotFoundException e) {
                KxLog.logVerbose(TAG, e.toString());
            } catch (IOException e) {
                KxLog.logVerbose(TAG, e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        KxLog.logVerbose(TAG, e.toString());
                    }
                }

            }
        }

    }

    /**
     * Does not call load itself, so it relies on the store already being filled. It also writes
     * grpct, acteduser, acount, nonullaccount, bdweibct, conweibct and fav_ct into the store
     * before reading the key lists, so these values appear in the output and stay in memory until
     * the next save.
     */
    static HashMap buildUploadMap(Context ctx) {
        StringBuilder sb = new StringBuilder("");
        HashMap map = new HashMap(2);
        long group_count = GroupManager.getInstance().getGroupCount();
        // One group is left out of the count and the result is clamped at zero: 3 groups report 2,
        // and 0 groups would give -1, which becomes 0.
        group_count--;
        if (group_count < 0L) {
            group_count = 0L;
        }
        properties.put("grpct", group_count);
        // acteduser is "1" exactly when checkRegistration returns false.
        if (!UserManager.getInstance().checkRegistration(ctx)) {
            properties.put("acteduser", "1");
        } else {
            properties.put("acteduser", ZERO);
        }
        // Every key in the list is written, with "0" for missing ones, so each section always has
        // the same fields in list order.
        for (int i = 0; i < StatisticsKeys.USER_KEYS.length; i++) {
            String key = StatisticsKeys.USER_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        for (int i = 0; i < StatisticsKeys.GROUP_KEYS.length; i++) {
            String key = StatisticsKeys.GROUP_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        int count_dccon_send = 0;
        int count_dccon_receive = 0;
        int count_mess_receive_stranger = 0;
        int count_mess_receive_contacts = 0;
        int count_mess_send_stranger = 0;
        int count_mess_send_contacts = 0;
        // Besides writing the keys, this loop captures six counters that feed the derived totals
        // written after it.
        for (int i = 0; i < StatisticsKeys.COUNT_KEYS.length; i++) {
            String key = StatisticsKeys.COUNT_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
                if (key.equals("sdconmsgct")) {
                    count_mess_send_contacts = Integer.parseInt(properties.get(key).toString());
                }
                if (key.equals("sdstramsgct")) {
                    count_mess_send_stranger = Integer.parseInt(properties.get(key).toString());
                }
                if (key.equals("rcvconmsgct")) {
                    count_mess_receive_contacts = Integer.parseInt(properties.get(key).toString());
                }
                if (key.equals("rcvstramsgct")) {
                    count_mess_receive_stranger = Integer.parseInt(properties.get(key).toString());
                }
                if (key.equals("sdkxct")) {
                    count_dccon_send = Integer.parseInt(properties.get(key).toString());
                }
                if (key.equals("rcvkxct")) {
                    count_dccon_receive = Integer.parseInt(properties.get(key).toString());
                }
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        // The totals are derived, not stored. With sdconmsgct=4, sdstramsgct=2 and sdkxct=3,
        // sdsmsct is 6 and sdmsgct is 9; the receive totals combine the rcv counters the same way.
        sb.append("sdsmsct").append("=").
                append(count_mess_send_contacts + count_mess_send_stranger).
                append(" ");
        sb.append("sdmsgct").append("=").
                append(count_mess_send_stranger + count_mess_send_contacts + count_dccon_send).
                append(" ");
        sb.append("rcvsmsct").append("=").
                append(count_mess_receive_stranger + count_mess_receive_contacts).
                append(" ");
        sb.append("rcvmsgct").append("=").
                append(count_mess_receive_stranger + count_mess_receive_contacts + count_dccon_receive).
                append(" ");

        sb.append(LINE_SEPARATOR);
        // A null list leaves both counts at 0; only entries whose type is above zero count toward
        // nonullaccount.
        List accounts = ContactManager.getInstance().getAccountStats(ctx);
        int acount = 0;
        int nonNullAccount = 0;
        if (accounts != null) {
            acount = accounts.size();
            for (int i = 0; i < accounts.size(); i++)
                if (((AccountItem) accounts.get(i)).type > 0) {
                    nonNullAccount++;
                }
        }

        properties.put("acount", acount);
        properties.put("nonullaccount", nonNullAccount);
        for (int i = 0; i < StatisticsKeys.ACTION_KEYS.length; i++) {
            String key = StatisticsKeys.ACTION_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        for (int i = 0; i < StatisticsKeys.FAIL_KEYS.length; i++) {
            String key = StatisticsKeys.FAIL_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        BaseSite binder_site = SiteManager.getInstance().getSiteByType(0);
        // Only ever set to "1" here and never reset, so a value written earlier stays after
        // logout.
        if (binder_site != null && binder_site.isLoggedIn()) {
            properties.put("bdweibct", "1");
        }
        List contacts = ContactManager.getInstance().getContactsByType(0);
        if (contacts != null) {
            properties.put("conweibct", contacts.size());
        }
        for (int i = 0; i < StatisticsKeys.WEIBO_KEYS.length; i++) {
            String key = StatisticsKeys.WEIBO_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        for (int i = 0; i < StatisticsKeys.VC_KEYS.length; i++) {
            String key = StatisticsKeys.VC_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        // The index keys continue on the same line as the VC keys, with no section break between
        // them.
        for (int i = 0; i < StatisticsKeys.VC_INDEX_KEYS.length; i++) {
            String key = StatisticsKeys.VC_INDEX_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        for (int i = 0; i < StatisticsKeys.MENU_KEYS.length; i++) {
            String key = StatisticsKeys.MENU_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        // The set_* fields are read live from configuration and managers, and unlike the counters
        // they are never written into the store.
        int is_setted_account = UserManager.getInstance().isConnected() ? 1 : 0;
        sb.append("set_kx").append("=").append(is_setted_account).append(" ");
        String syncAccount = UtilConfig.getString("sync_userName");
        // An empty stored sync user name reports 0; any other value reports 1.
        is_setted_account = syncAccount.equals("") ? 0 : 1;
        sb.append("set_bdaccount").append("=").append(is_setted_account).append(" ");
        int settingFlag;
        if (CallLogUtil.shouldVibrate(ctx)) {
            is_setted_account = 1;
        } else {
            is_setted_account = 0;
        }
        sb.append("set_call_vib").append("=").append(is_setted_account).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_dialer_palysound", true).booleanValue() ? 1 : 0;
        sb.append("set_call_voice").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_dialer_showpanel", true).booleanValue() ? 1 : 0;
        sb.append("set_openpan").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_linkman_num_only", false).booleanValue() ? 1 : 0;
        sb.append("set_showphone").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_message_palyring", true).booleanValue() ? 1 : 0;
        sb.append("set_msg_voice").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_message_vibrate", false).booleanValue() ? 1 : 0;
        sb.append("set_msg_vib").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("isshowlocation", true).booleanValue() ? 1 : 0;
        sb.append("set_loc").append("=").append(settingFlag).append(" ");
        // Only the values 0 and 1 produce a field; any other value leaves both set_call_direct and
        // set_call_expand out of the line.
        int callExpand = UtilConfig.getInteger("call_directly_or_expand");
        if (callExpand == 0) {
            sb.append("set_call_direct").append("=").append(callExpand).append(" ");
        }
        if (callExpand == 1) {
            sb.append("set_call_expand").append("=").append(callExpand).append(" ");
        }
        settingFlag = UtilConfig.getBoolean("setting_message_sms_pop_window", true).booleanValue() ? 1 : 0;
        sb.append("set_msg_lau").append("=").append(settingFlag).append(" ");
        settingFlag = UtilConfig.getBoolean("setting_message_vibrate", false).booleanValue() ? 1 : 0;
        sb.append("set_diccon_vib").append("=").append(settingFlag).append(" ");
        sb.append(LINE_SEPARATOR);
        // Unlike the other sections, a missing key is written with nothing after the equals sign.
        for (int i = 0; i < StatisticsKeys.ONE_RING_KEYS.length; i++) {
            String key = StatisticsKeys.ONE_RING_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append("").append(" ");
            }
        }

        sb.append(LINE_SEPARATOR);
        properties.put("fav_ct", favCount);
        for (int i = 0; i < StatisticsKeys.FAV_KEYS.length; i++) {
            String key = StatisticsKeys.FAV_KEYS[i];
            if (properties.containsKey(key)) {
                sb.append(key).append("=").append(properties.get(key)).append(" ");
            } else {
                sb.append(key).append("=").append(ZERO).append(" ");
            }
        }

        // The uuid line is appended last and only when an id is available; it carries no trailing
        // space.
        String tt = Util.getMd5Id(ctx);
        if (tt != null) {
            sb.append(LINE_SEPARATOR);
            sb.append("uuid").append("=").append(tt);
        }
        String publicInfo = buildDeviceInfo(ctx);
        String content = sb.toString();
        KxLog.logDebug(TAG, publicInfo);
        KxLog.logDebug(TAG, content);
        // The device line goes through Util.encodeBytes and then Base64. The counter text also
        // goes through Util.encodeBytes, is gzip-compressed and then Base64-encoded, so a reader
        // must undo these steps in reverse order.
        String publicInfoEncoded = Base64.encodeBytes(Util.encodeBytes(publicInfo.getBytes()));
        byte[] contentGzipCompressed = Util.encodeBytes(content.getBytes());
        contentGzipCompressed = GzipUtil.compressBytes(contentGzipCompressed);
        String contentGzipEncoded = Base64.encodeBytes(contentGzipCompressed);

        map.put(KEY_PUBLIC, publicInfoEncoded);
        map.put(KEY_CONTENT, contentGzipEncoded);
        map.put(KEY_VERSION, VERSION_3);
        return map;
    }

    /**
     * Built fresh for each upload and never stored. Every field is a space-terminated key=value
     * pair.
     */
    private static String buildDeviceInfo(Context ctx) {
        int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        StringBuilder sb = new StringBuilder("");
        sb.append("platform").append("=").append("android").append(" ");
        sb.append("platver").append("=").append(Build.VERSION.SDK).append(" ");
        sb.append("softver").append("=").append(Util.getSoftwareVersion(ctx)).append(" ");
        sb.append("channel").append("=").append(Util.getChannel(ctx)).append(" ");
        sb.append("apn").append("=").append(Util.getApn(ctx)).append(" ");
        sb.append("imei").append("=").append(Util.getImei(ctx)).append(" ");
        sb.append("imsi").append("=").append(DeviceUtil.creator().getSimImsiNbr(ctx)).append(" ");
        sb.append("brand").append("=").append(Build.BRAND).append(" ");
        // Spaces are replaced because fields are split on spaces, so a model such as "Galaxy S" is
        // sent as "Galaxy-S".
        String model = Build.MODEL.replace(' ', '-');
        sb.append("model").append("=").append(model).append(" ");
        sb.append("height").append("=").append(screenHeight).append(" ");
        sb.append("width").append("=").append(screenWidth).append(" ");
        return sb.toString();
    }

    static {
        // Runs once when the class loads, so properties exists before any load call; it starts
        // empty, which makes the first load read the file.
        properties = new EncryptProperties();
        uploading = false;
        favCount = 0;
        listener = new StatisticsUploadListener();
    }

}
