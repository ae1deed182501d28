/*
 * Gathers the static helpers the rest of the app calls directly: they read connectivity, telephony
 * and package facts, create folders under external storage on demand, normalise and classify phone
 * numbers, format dates, durations and sizes, and build the Intents and list dialogs that start
 * calls, chats and contact screens. Many public methods are aliases that forward to one
 * implementation, so a change of behaviour belongs in the method they forward to. The only mutable
 * state is pendingMessage: sendMessage fills it and the next openChatWithContacts merges it into
 * its Intent and clears it, so those two calls must come in that order, and nothing here
 * synchronises the field. The bitmap helpers read a whole stream into memory and then decode it in
 * two passes, first the bounds and then a sampled decode.
 */
package com.baidu.sim.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the whole app: network and device facts, the app's folders on external
 * storage, phone-number normalising, dates and sizes, the Intents that call, text and open
 * contacts or threads, progress dialogs and views, and bitmap loading and compressing.
 */
public class Util {

    /**
     * Tag passed to KxLog.logVerbose for every failure this class swallows and logs.
     */
    private static final String TAG = "Util";

    // Action codes the callers pass to the phone helpers (AppConstants.CODE_1071/1072).
    private static final int ACTION_CALL = 1071;
    /**
     * handlePhoneAction tests only for ACTION_SMS, so any other code, ACTION_CALL included, takes
     * the call branch.
     */
    private static final int ACTION_SMS = 1072;
    // The codes ItemActionListener acts on: 1071 SMS, 1072 email, 1073 call.
    private static final int ITEM_SMS = 1071;
    /**
     * These item codes are a separate numbering from the ACTION codes: ITEM_SMS has the same value
     * as ACTION_CALL, so never pass an ACTION code to ItemActionListener without the mapping
     * handlePhoneAction does.
     */
    private static final int ITEM_CALL = 1073;
    // The codes PriexClickListener acts on: call with the edited prefix, or enter a new prefix.
    private static final int PRIEX_CALL = 1074;
    /**
     * showEditField tests only for PRIEX_INPUT; every other action, PRIEX_CALL included, gets the
     * call form with prefix and number joined.
     */
    private static final int PRIEX_INPUT = 1075;

    /**
     * When passed as the status to getMessageStateText it is checked before type, so it always
     * yields the kind-of-message label and never a state.
     */
    private static final int STATUS_NONE = -5;

    // Folders on external storage; "baiducontacts" is also the app's internal folder
    // (AppConstants.CONTACTS_FILE_PATH).
    private static final String ROOT_DIR = "baiducontacts";
    /**
     * Each of these is a subfolder of ROOT_DIR that getDir creates the first time it is asked for;
     * getCacheDir, getPictureDir and getPhotoDir all resolve to CACHE_DIR.
     */
    private static final String CACHE_DIR = "cache";
    private static final String AUDIO_DIR = "audio";
    private static final String IMAGE_DIR = "image";
    private static final String THUMB_DIR = "thumb";

    // Pictures are sent at most 640 pixels on their longer side (AppConstants.CODE_640), re-encoded
    // with the quality InputViewController.JPEG_QUALITY uses, unless small enough to go as they are.
    private static final int PICTURE_MAX_SIDE = 640;
    /**
     * compressImage keeps the original bytes only when both tests pass, longer side at most
     * PICTURE_MAX_SIDE and size at most this many bytes (102400); failing either one, the picture
     * is re-encoded.
     */
    private static final int PICTURE_KEEP_BYTES = 100 * 1024;
    /**
     * JPEG quality from 0 to 100 used only when compressImage re-encodes a picture.
     */
    private static final int JPEG_QUALITY = 75;
    // Bitmaps loaded for display are sampled down to at most this size on their longer side.
    private static final int DECODE_MAX_SIDE = 1024;

    /**
     * Fixed wait before ShowKeyboardTask runs; it is not a check of focus.
     */
    private static final long KEYBOARD_DELAY_MS = 300L;

    // The carrier IP prefixes offered before an IP call, in the order of their row labels.
    private static final String[] IP_PREFIXES = { "17951", "12593", "10193", "17911", "17901" };
    /**
     * ipCall builds its rows from IP_PREFIX_LABELS in this order and hands IP_PREFIXES to
     * SelectItemListener alongside them, so keep both arrays the same length and order; the extra
     * input row appended after them has no prefix.
     */
    private static final int[] IP_PREFIX_LABELS = { R.string.edit_call_17951, R.string.edit_call_12593,
            R.string.edit_call_10193, R.string.edit_call_17911, R.string.edit_call_17901 };

    // Screens of the app, started as ComponentName("com.baidu.kx", "com.baidu.kx." + name).
    private static final String SCREEN_CHAT = "ChatActivity";
    /**
     * appIntent appends these names to AppConstants.PACKAGE_NAME exactly as written, so each must
     * match the declared activity class name character for character.
     */
    private static final String SCREEN_MULTI_SEND = "MultiSendChatAcitivity";
    private static final String SCREEN_CONTACT_DETAIL = "ContactDetailActivity";
    private static final String SCREEN_NEW_MESSAGE = "Baidukx_NewMsgActivity";
    private static final String SCREEN_MESSAGE_DETAIL = "SingleMsgDetailActivity";
    private static final String SCREEN_MMS_DETAIL = "ShowMmsDetailActivity";
    private static final String SCREEN_FEEDBACK = "FeedbackActivity";

    // Extras the screens read.
    private static final String EXTRA_PHONE_NUM = "phonenum";
    /**
     * Each key must match what the receiving screen reads; renaming one here silently drops that
     * value on the other side.
     */
    private static final String EXTRA_PHONE_NUM_ARRAY = "phonenumArray";
    private static final String EXTRA_RAW_CONTACT_ID = "raw_contact_id";
    private static final String EXTRA_DISPLAY_NAME = "display_name";
    private static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    private static final String EXTRA_CONVERSATION_ID = "conversationID";
    private static final String EXTRA_MSG_CONTENT = "msg_content";
    private static final String EXTRA_INPUT_TYPE = "input_type";
    private static final String EXTRA_SEND_TIME = "send_time";
    private static final String EXTRA_MSG_DATA = "msg_data";
    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String EXTRA_MIME_TYPE = "mime_type";
    private static final String EXTRA_MSG_BITMAP = "msg_bitmap";
    private static final String EXTRA_SIM_SLOT = "sim_slot";
    private static final String EXTRA_WEIBO_AUTO_SHOW = "weibo_auto_show";
    private static final String EXTRA_SEND_GROUP_MESSAGE = "sendgroupmessage";
    private static final String EXTRA_MMS_ID = "mms_id";
    private static final String EXTRA_MESSAGE_ID = "messageid";
    private static final String EXTRA_MESSAGE_BOX_TYPE = "messageboxtype";
    private static final String EXTRA_MESSAGE_TYPE = "messagetype";
    private static final String EXTRA_MESSAGE_IS_STRANGER = "messageisstranger";
    private static final String EXTRA_MESSAGE_DATE = "messagedate";
    // The input panel ChatActivity opens with for a kx voice message (InputViewController.PANEL_VOICE).
    private static final int PANEL_VOICE = 1;

    // The message handed from sendMessage to the chat that openChatWithContacts starts next.
    private static Bundle pendingMessage;

    // ---------------------------------------------------------------- network, device, app

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so no network and a
        // network still connecting both give false.
        return info != null && info.isConnected();
    }

    /**
     * Same result as isNetworkAvailable; change the behaviour there.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId can return null on a device without telephony, which
        // getMd5Id handles and other callers must too.
        return manager.getDeviceId();
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * "wifi" on Wi-Fi, the APN name in lower case on the mobile network ("mobile" when the APN is
     * not reported), "NoNetWork" without a connection.
     */
    public static String getApn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all.
        if (info == null) {
            return AppConstants.NO_NETWORK;
        }
        // Wi-Fi is checked before the extra info is read, so a Wi-Fi connection never reports an
        // APN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return AppConstants.NETWORK_WIFI;
        }
        String apn = info.getExtraInfo();
        // Every non-Wi-Fi type takes this branch, not only mobile; the extra info is lower-cased
        // so callers can compare APN names without caring about case, and a null extra info gives
        // AppConstants.NETWORK_MOBILE.
        return apn != null ? apn.toLowerCase() : AppConstants.NETWORK_MOBILE;
    }

    public static String getDeviceName(Context context) {
        // The context is not used; the name comes from the DeviceUtil instance that creator()
        // returns.
        return DeviceUtil.creator().getDeviceName();
    }

    public static String getWifiMac(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // getConnectionInfo may return null, in which case null is returned rather than a MAC
        // address.
        return info != null ? info.getMacAddress() : null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        // Version name as AppUpdateUtil reports it; getAppVersion and getSoftwareVersion both
        // forward here.
        return AppUpdateUtil.getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSoftwareVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        // The integer version code as a decimal string, e.g. 22 gives "22".
        return String.valueOf(AppUpdateUtil.getAppVersionCode(context));
    }

    /**
     * The full version name as packaged, channel included, with the version code, e.g.
     * "2.2-1000z (22)".
     */
    public static String getVersionInfo(Context context) {
        // Starts empty so a failed package lookup returns "" rather than null.
        String name = "";
        try {
            // The checked NameNotFoundException has to be caught even though the app looks up its
            // own package; a failure is only logged.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            KxLog.logVerbose(TAG, e.toString());
        }
        return name;
    }

    public static String getChannel(Context context) {
        return AppUpdateUtil.getChannelId(context);
    }

    /**
     * MD5 of the device id, or null when the phone reports none.
     */
    public static String getMd5Id(Context context) {
        String imei = getImei(context);
        return imei == null ? null : new Md5Util().md5(imei);
    }

    /**
     * The kx account's user name, as UserManager saves it (the jid's part before "@").
     */
    public static String getUserId(Context context) {
        String username = UtilConfig.getString("account_username");
        // Only a value that holds "@" is cut, at the first "@": "name@host" gives "name", while
        // "name" and null come back as they are.
        if (username != null && username.contains("@")) {
            username = username.substring(0, username.indexOf("@"));
        }
        return username;
    }

    /**
     * The id of the SIM the kx account is registered with (UserManager's only number).
     */
    public static String getToken(Context context) {
        // Read straight from UtilConfig under "accountOnlyNumber"; null when nothing is stored.
        return UtilConfig.getString("accountOnlyNumber");
    }

    public static String getDeviceToken(Context context) {
        return getToken(context);
    }

    /**
     * The passport session id that the last passport login stored.
     */
    public static String getSessionId(Context context) {
        // Read from UtilConfig; getCookie returns the same value.
        return UtilConfig.getString("passport_sessionid");
    }

    public static String getCookie(Context context) {
        return getSessionId(context);
    }

    /**
     * The passport account name saved on login.
     */
    public static String getAccountName(Context context) {
        // Read from UtilConfig under "sync_userName"; null when nobody has logged in.
        return UtilConfig.getString("sync_userName");
    }

    /**
     * The user mode chosen for sending (UserManager.getUserMode, 1 when unset).
     */
    public static int getThemeType(Context context) {
        int mode = UtilConfig.getInteger("UserMode", 1).intValue();
        // A stored 0 is treated like unset, so callers never see 0: stored 0 gives 1, stored 2
        // gives 2, and no stored value gives the default 1.
        return mode == 0 ? 1 : mode;
    }

    /**
     * The kx state of the address: 1 online, 2 offline, 0 for no kx user.
     */
    public static int getKxState(String address) {
        // The value comes straight from ContactManager.getCountByPhone; no mapping happens here.
        return ContactManager.getInstance().getCountByPhone(address);
    }

    // ---------------------------------------------------------------- storage

    private static String getDir(String name) {
        // A null name means ROOT_DIR itself, otherwise the folder is nested under it, e.g. "audio"
        // gives <external storage>/baiducontacts/audio.
        File dir = new File(Environment.getExternalStorageDirectory(), name == null ? ROOT_DIR
                : ROOT_DIR + "/" + name);
        if (!dir.exists()) {
            // mkdirs also creates ROOT_DIR when it is missing; the path is returned whether or not
            // that succeeds, so callers that need the folder check isSdCardAvailable first.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getStorageDir() {
        // The root folder, created on demand; getStoragePath forwards here.
        return getDir(null);
    }

    public static String getStoragePath() {
        return getStorageDir();
    }

    /**
     * Downloaded pictures, avatars and cached weibo images share one folder: pictures are written
     * through getPictureDir and getCacheDir and read back through getPhotoDir as "pic_<key>.jpg".
     */
    public static String getCacheDir() {
        // The one folder behind getCacheDir, getPictureDir and getPhotoDir, so a file written
        // through any of them is found through the others.
        return getDir(CACHE_DIR);
    }

    public static String getPictureDir() {
        return getCacheDir();
    }

    public static String getPhotoDir() {
        return getCacheDir();
    }

    public static String getAudioDir() {
        return getDir(AUDIO_DIR);
    }

    public static String getImageDir() {
        return getDir(IMAGE_DIR);
    }

    public static String getThumbDir() {
        return getDir(THUMB_DIR);
    }

    /**
     * The key a file is sent under: the MD5 of its content, so the server can tell a file it
     * already has. Null when the file cannot be read.
     */
    public static String getFileLocalPath(String source) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(source);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; the digest is fed
            // only the bytes actually read each time.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return new Md5Util().bytesToHex(digest.digest());
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "getFileLocalPath " + source + ": " + e.toString());
            return null;
        } finally {
            // Closed in finally so a failed read does not leave the file open; a failing close is
            // only logged and does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    KxLog.logVerbose(TAG, e.toString());
                }
            }
        }
    }

    public static String getPictureLocalPath(byte[] data) {
        // Key for picture data already in memory, taken from the MD5 of the bytes through getMd5.
        return getMd5(data);
    }

    public static String getAddressKey(String address) {
        // Addresses are keyed by their normalised form, so "+86 138-0013-8000" and "13800138000"
        // share one key.
        return normalizeNumber(address);
    }

    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardAvailable() {
        return isSdCardAvailable();
    }

    public static boolean isSdCardMounted() {
        return isSdCardAvailable();
    }

    /**
     * True when external storage has room for size more bytes.
     */
    public static boolean checkDiskSize(int size) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are widened to long before multiplying: 1000000 free blocks of 4096 bytes
        // make 4096000000, which would overflow an int.
        long available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        // Strictly greater, so exactly size free bytes counts as not enough.
        return available > size;
    }

    public static boolean hasEnoughSpace(int size) {
        return checkDiskSize(size);
    }

    // ---------------------------------------------------------------- numbers and text

    /**
     * The canonical form of an address. A phone number loses its separators and its +86/0086/86
     * country prefix, and a mobile number behind any longer prefix (12520, IP prefixes) keeps its
     * last 11 digits, so "+86 138-0013-8000" and "1252013800138000" both give "13800138000".
     * Addresses that are not phone numbers (kx accounts such as "admin", e-mail) are only trimmed.
     */
    public static String normalizeNumber(String number) {
        // Null in, null out; all the aliases below inherit this.
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '+' && digits.length() == 0) {
                // A plus is kept only while no digit has been kept; a later "+" falls through to
                // the next test and, not being a separator, makes the input count as no number.
                digits.append(c);
            } else if (c != ' ' && c != '-' && c != '(' && c != ')' && c != '.' && c != '/') {
                return trimmed;
            }
        }
        // Input with no digits, such as "" or " - ", gives an empty string here.
        String result = digits.toString();
        // "+86" and "0086" are cut here; a bare leading "86" is handled by the 11-digit rule
        // below, e.g. "8613800138000" keeps its last 11 digits.
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        }
        // Numbers that still start with "+", from other countries, are never shortened; for other
        // strings longer than 11 characters the tail is kept only if it looks like a mobile
        // number.
        if (!result.startsWith("+") && result.length() > 11) {
            String last = result.substring(result.length() - 11);
            // A tail of "1" followed by 3 to 9 counts as mobile: "1795113800138000" gives
            // "13800138000", while "010123456789" stays whole because its tail "10123456789" has
            // "0" second.
            if (last.charAt(0) == '1' && last.charAt(1) >= '3') {
                result = last;
            }
        }
        return result;
    }

    public static String normalizePhoneNumber(String number) {
        // normalizePhoneNumber, normalizeAddress, formatNumber and formatAddress all forward to
        // normalizeNumber, so a change there changes every one of their callers.
        return normalizeNumber(number);
    }

    public static String normalizeAddress(String address) {
        return normalizeNumber(address);
    }

    public static String formatNumber(String number) {
        return normalizeNumber(number);
    }

    public static String formatAddress(String address) {
        return normalizeNumber(address);
    }

    /**
     * The query without the separators a typed number may hold, e.g. "138 0013" gives "1380013".
     */
    public static String toRawNumber(String number) {
        // Unlike normalizeNumber, letters, "+" and country prefixes are kept and only the six
        // separator characters are dropped; the number must not be null.
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != ' ' && c != '-' && c != '(' && c != ')' && c != '.' && c != '/') {
                raw.append(c);
            }
        }
        return raw.toString();
    }

    /**
     * A mobile number, a number with an area code, a local number or an international number.
     */
    public static boolean isPhoneNumber(String number) {
        String normalized = normalizeNumber(number);
        // Matched against the normalised form: "1" and 3-9 then 9 digits (11 in all), "0" and 9 to
        // 11 digits, a 7 or 8 digit local number, or "+" and 7 to 15 digits. "+86 138 0013 8000"
        // becomes "13800138000" and matches the first; "admin" comes back unchanged and matches
        // none.
        return normalized != null
                && normalized.matches("1[3-9]\\d{9}|0\\d{9,11}|\\d{7,8}|\\+\\d{7,15}");
    }

    public static boolean isDigits(String text) {
        // Null and empty give false, so an empty string never counts as digits.
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII 0-9 pass; digits from other scripts make the text count as not digits.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * A query made only of Latin letters, matched against the pinyin initials of names.
     */
    public static boolean isInitialsQuery(String query) {
        if (isEmpty(query)) {
            return false;
        }
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            // Only ASCII letters pass, so one space or digit rules the query out: "zs" passes, "z
            // s" does not.
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 1 for a recipient that is a phone number; -2 for an address that no message can reach as
     * a number.
     */
    public static int getNumberType(String number) {
        String normalized = normalizeNumber(number);
        // After normalising, an optional leading "+" and at least one digit give 1; null, "" and
        // non-numbers give -2. E.g. "+44 20 7946" becomes "+44207946" and gives 1, while "admin"
        // gives -2.
        return (normalized != null && normalized.matches("\\+?\\d+")) ? 1 : -2;
    }

    /**
     * The weibo form of a numeric status id: groups of seven digits from the right, each written
     * in base 62 and padded to four characters except the first, as weibo.cn comment links use.
     */
    public static String encodeId(String id) {
        // Digit values 0-9 map to "0"-"9", 10-35 to "a"-"z" and 36-61 to "A"-"Z".
        final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder result = new StringBuilder();
        // Groups are cut from the right, seven digits at a time, so only the leftmost group can be
        // shorter.
        for (int end = id.length(); end > 0; end -= 7) {
            int start = Math.max(0, end - 7);
            // The id must be all digits or parseLong throws; a seven-digit group is at most
            // 9999999, which fits in four base-62 digits because 62^4 is 14776336.
            long value = Long.parseLong(id.substring(start, end));
            StringBuilder group = new StringBuilder();
            // A do-while, so a group whose value is 0 still writes "0".
            do {
                group.insert(0, alphabet.charAt((int) (value % 62)));
                value /= 62;
            } while (value > 0);
            // Only groups with digits to their left are padded, so the result never starts with
            // padding: "10000001" splits into "1" and "0000001", the second gives "1" padded to
            // "0001", and the result is "10001".
            if (start > 0) {
                while (group.length() < 4) {
                    group.insert(0, '0');
                }
            }
            result.insert(0, group);
        }
        return result.toString();
    }

    /**
     * Scrambles the statistics before upload: each byte XOR the bytes of AppConstants.SECRET_GUID
     * in turn. Applying it again restores the input.
     */
    public static byte[] encodeBytes(byte[] data) {
        // The key bytes come from String.getBytes with the platform default charset.
        byte[] key = AppConstants.SECRET_GUID.getBytes();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Byte i uses key byte i modulo the key length, so the key repeats over longer data
            // and the output has the input's length.
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static String getMd5(byte[] data) {
        return new Md5Util().md5Hex(data);
    }

    /**
     * Fills the nickname placeholder that the nickname editor inserts (R.string.comma) with the
     * recipient's nickname, or removes it when the recipient has none.
     */
    public static String replaceNickName(Context context, String text, String nickName) {
        if (text == null) {
            return null;
        }
        // String.replace swaps every occurrence of the placeholder, not only the first; a null
        // nickname turns them all into nothing.
        return text.replace(context.getString(R.string.comma), nickName != null ? nickName : "");
    }

    public static String formatContent(Context context, String content, String nickName) {
        return replaceNickName(context, content, nickName);
    }

    /**
     * The body of a picture message: the text with the nickname filled in, or "[Picture]" when
     * there is no text.
     */
    public static String getPictureMessageText(Context context, String text, String nickName) {
        String body = replaceNickName(context, text, nickName);
        // An empty result after filling in, e.g. text that held only the placeholder and no
        // nickname, also falls back to the picture label.
        return isNotEmpty(body) ? body : context.getString(R.string.msg_picture);
    }

    /**
     * The match text with the matched characters coloured: the characters at offset + each
     * position, or, without positions, the first occurrence of the keyword.
     */
    public static SpannableStringBuilder highlightMatches(String text, ArrayList positions, int color,
            int offset, String keyword, String fallback) {
        // Null text shows the fallback and a null fallback shows "", so the builder is never built
        // from null.
        String shown = text != null ? text : (fallback != null ? fallback : "");
        SpannableStringBuilder builder = new SpannableStringBuilder(shown);
        boolean marked = false;
        if (positions != null) {
            for (Object position : positions) {
                // The list is raw and every entry must be an Integer or a ClassCastException
                // follows; offset moves all positions, e.g. offset 2 with positions [0, 3] colours
                // characters 2 and 5.
                int index = offset + ((Integer) position).intValue();
                // Positions outside the shown text are skipped, not clipped.
                if (index >= 0 && index < shown.length()) {
                    builder.setSpan(new ForegroundColorSpan(color), index, index + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    marked = true;
                }
            }
        }
        // The keyword is tried only when no position was coloured, which includes the case where
        // every position fell outside the text.
        if (!marked && isNotEmpty(keyword)) {
            // Matching ignores case and only the first occurrence is coloured.
            int start = shown.toLowerCase().indexOf(keyword.toLowerCase());
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The text with [start, end) coloured and, when size is positive, set to that size in pixels.
     */
    public static SpannableStringBuilder highlightRange(String text, int size, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only end is clipped to the text length, e.g. "abcdef" with start 2 and end 99 colours
        // "cdef"; a start below 0 or not before end colours nothing, and the text must not be
        // null.
        end = Math.min(end, text.length());
        if (start >= 0 && start < end) {
            // AbsoluteSizeSpan(int) takes pixels; a size of 0 or less leaves the text size alone
            // and only the colour is applied.
            if (size > 0) {
                builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static CharSequence getSizedColorText(String text, int size, int color, int start, int end) {
        return highlightRange(text, size, color, start, end);
    }

    /**
     * The state line of a message. version 5 is kx (status 8 sending, 16 sent, 0 delivered, 32
     * read, 256 listened, 128/512 failed), otherwise SMS/MMS (type 4/6 queued, 5 failed, status 0
     * delivered, 32 pending, 64 failed). Received files show receiving (-2) or failed (-8, -16).
     * STATUS_NONE (-5) gives the kind of message.
     */
    public static String getMessageStateText(Resources res, int version, int type, int status) {
        int textId;
        // Tested first, so it overrides every type: version 5 gives kx, 3 gives MMS and any other
        // version SMS.
        if (status == STATUS_NONE) {
            textId = version == 5 ? R.string.msg_type_baidukx
                    : (version == 3 ? R.string.msg_type_mms : R.string.msg_type_sms);
        } else if (type == 1) {
            // Received messages: only receiving and failed receiving have a text, and every other
            // status returns "" without touching resources.
            if (status == -2) {
                textId = R.string.msg_receiving;
            } else if (status == -8 || status == -16) {
                textId = R.string.msg_receivefail;
            } else {
                return "";
            }
        } else if (type == 3) {
            // Draft here and queued or failed below are decided by type alone, before any status
            // and for kx and SMS alike.
            textId = R.string.msg_draft;
        } else if (type == 4 || type == 6) {
            textId = R.string.msg_sending;
        } else if (type == 5) {
            textId = R.string.msg_send_failed;
        } else if (version == 5) {
            // kx statuses, e.g. version 5, type 2, status 32 gives the read text.
            switch (status) {
            case 8:
                textId = R.string.msg_sending;
                break;
            case 0:
                textId = R.string.msg_reach;
                break;
            case 32:
                textId = R.string.msg_readed;
                break;
            case 256:
                textId = R.string.msg_listened;
                break;
            case 128:
            case 512:
                textId = R.string.msg_send_failed;
                break;
            // Any kx status not listed, 16 included, reads as sent.
            default:
                textId = R.string.msg_sended;
                break;
            }
        } else {
            // SMS and MMS statuses: 32 is still pending and so reads as sending.
            switch (status) {
            case 0:
                textId = R.string.msg_reach;
                break;
            case 32:
                textId = R.string.msg_sending;
                break;
            // e.g. version 2, type 2, status 64 gives the send-failed text; unlisted statuses fall
            // to sent below.
            case 64:
            case 128:
                textId = R.string.msg_send_failed;
                break;
            default:
                textId = R.string.msg_sended;
                break;
            }
        }
        return res.getString(textId);
    }

    public static CharSequence getStatusText(Resources res, int version, int type, int status) {
        return getMessageStateText(res, version, type, status);
    }

    // ---------------------------------------------------------------- dates and sizes

    /**
     * Format 1063 gives the call-log style (time today, "yesterday" and "the day before" with the
     * time, month and day this year, otherwise with the year); any other format the full date and
     * time.
     */
    public static String formatDate(Context context, Date date, int format) {
        // Only CODE_1063 gets the relative call-log form; every other code, including the
        // CODE_1061 that getCurrentTimeString passes, gets "yyyy-MM-dd HH:mm".
        if (format == AppConstants.CODE_1063) {
            return formatCallTime(date, context);
        }
        // A new SimpleDateFormat on each call, since instances are not thread-safe; it uses the
        // default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static CharSequence formatDateTime(Context context, Date date, int format) {
        return formatDate(context, date, format);
    }

    public static String formatCallTime(Date date, Context context) {
        // Delegates to CallLogUtil so call-log rows and this helper format times the same way.
        return CallLogUtil.formatCallTime(date, context);
    }

    public static String getCurrentTimeString(Context context) {
        // Passes CODE_1061, which formatDate turns into the full "yyyy-MM-dd HH:mm" form.
        return formatDate(context, new Date(), AppConstants.CODE_1061);
    }

    public static String getCurrentTimeText(Context context) {
        return getCurrentTimeString(context);
    }

    /**
     * Hours, minutes and seconds with their units, leaving out leading zero units, e.g. "1 min 5 s".
     */
    public static String formatDuration(long seconds, Context context) {
        // e.g. 3725 seconds give hours 1, minutes 2 and seconds 5, each from its own string
        // resource and joined by single spaces; 120 gives the minute part only.
        StringBuilder text = formatHoursMinutes(seconds, context);
        long rest = seconds % 60;
        // Seconds are added when non-zero or when nothing came before, so 0 gives the 0-second
        // text and 3600 gives the hour alone.
        if (rest > 0 || text.length() == 0) {
            appendPart(text, context.getString(R.string.time_second, Long.valueOf(rest)));
        }
        return text.toString();
    }

    /**
     * Like formatDuration, but the seconds come without their unit, for texts that go on with it
     * (state_reconnectinginsec).
     */
    public static String formatTime(int seconds, Context context) {
        StringBuilder text = formatHoursMinutes(seconds, context);
        // The bare seconds are always appended, even 0: 65 gives the minute part then "5", and 0
        // gives "0".
        appendPart(text, String.valueOf(seconds % 60));
        return text.toString();
    }

    private static StringBuilder formatHoursMinutes(long seconds, Context context) {
        StringBuilder text = new StringBuilder();
        // Hours are not wrapped at 24, so 90000 seconds give 25 hours.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            appendPart(text, context.getString(R.string.time_hour, Long.valueOf(hours)));
        }
        if (minutes > 0) {
            appendPart(text, context.getString(R.string.time_minute, Long.valueOf(minutes)));
        }
        return text;
    }

    private static void appendPart(StringBuilder text, String part) {
        // A space goes only between parts, never at the start.
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(part);
    }

    /**
     * Bytes under 1 KB as "B", under 1 MB as "KB" and above as "MB", with one decimal.
     */
    public static String formatSize(int size) {
        // e.g. 1023 gives "1023B", 1536 gives "1.5KB" and 1572864 gives "1.5MB"; an int size stays
        // under 2048MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps the decimal point a "." whatever the device locale.
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024.0));
    }

    // ---------------------------------------------------------------- intents

    private static Intent appIntent(String screen) {
        Intent intent = new Intent();
        // An explicit component, so the Intent starts that class of AppConstants.PACKAGE_NAME
        // without any resolution against other apps.
        intent.setComponent(new ComponentName(AppConstants.PACKAGE_NAME,
                AppConstants.PACKAGE_NAME + "." + screen));
        return intent;
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as a service or the application
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Places the call through the phone's DeviceUtil, which lets dual-SIM phones pick the card.
     */
    public static void call(Context context, String number) {
        // Dual-SIM choice and the dialling itself happen in the DeviceUtil instance creator()
        // returns; callWithAccount, callNumber, dial and ringOff all end up here.
        DeviceUtil.creator().makePhoneCall(context, number);
    }

    public static void call(Context context, long contactId, String number) {
        call(context, number);
    }

    public static void callNumber(Context context, String number) {
        call(context, number);
    }

    /**
     * Calls with the given card of a dual-SIM phone.
     */
    public static void callNumber(Context context, String number, int simType) {
        // simType is passed on unchanged for DeviceUtil to pick the card.
        DeviceUtil.creator().makePhoneCall(context, number, simType);
    }

    public static void callWithAccount(Context context, long contactId, String number) {
        call(context, contactId, number);
    }

    public static void dial(Context context, String number) {
        call(context, number);
    }

    /**
     * Rings the number: it places the call, which the user ends after it has rung.
     */
    public static void ringOff(Context context, String number) {
        call(context, number);
    }

    /**
     * Opens the dialer with the number, to be edited before calling.
     */
    public static void openDialer(Context context, String number, int simType) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user
        // presses call.
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * A kx call: the chat with the number, opened on the voice input.
     */
    public static void callByKx(Context context, String number) {
        Intent intent = appIntent(SCREEN_CHAT);
        intent.putExtra(EXTRA_PHONE_NUM, number);
        // The same chat screen sendSms opens; only this extra makes it start on the voice panel.
        intent.putExtra(EXTRA_INPUT_TYPE, PANEL_VOICE);
        startActivity(context, intent);
    }

    public static void netCallNumber(Context context, String number) {
        callByKx(context, number);
    }

    /**
     * An IP call: with a prefix saved, the prefix and number are offered for editing; otherwise
     * the carrier prefixes are listed, the last row letting the user type one.
     */
    public static void ipCall(Context context, String number) {
        // Any saved non-empty prefix skips the list and goes straight to the editable
        // prefix-plus-number field.
        String priex = UtilConfig.getString(AppConstants.PRIEX);
        if (isNotEmpty(priex)) {
            showEditField(context, priex, number, PRIEX_CALL);
            return;
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < IP_PREFIX_LABELS.length; i++) {
            rows.add(context.getString(IP_PREFIX_LABELS[i]));
        }
        // Appended after the carrier rows, so its position equals IP_PREFIXES.length.
        rows.add(context.getString(R.string.edit_call_input));
        Dialog dialog = createListDialog(context, context.getString(R.string.edit_ip), rows);
        // The listener is attached before show so no tap can reach the list without it.
        getListView(dialog).setOnItemClickListener(new SelectItemListener(context, IP_PREFIXES, number, dialog));
        dialog.show();
    }

    public static void ipCall(final Context context, final List phones) {
        // A single number goes straight to the one-number flow without a chooser; an empty list
        // shows a chooser with no rows.
        if (phones.size() == 1) {
            ipCall(context, (String) phones.get(0));
            return;
        }
        // Rows are shown through ArrayAdapter, which displays each element's toString.
        final Dialog dialog = createListDialog(context, context.getString(R.string.choosenumber), phones);
        getListView(dialog).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first so the dialog that ipCall opens next is not stacked over this
                // one.
                dialog.dismiss();
                ipCall(context, (String) phones.get(position));
            }
        });
        dialog.show();
    }

    public static void ipCallNumber(Context context, String number) {
        ipCall(context, number);
    }

    /**
     * The dialog in which an IP call is prepared: PRIEX_CALL (1074) shows prefix and number to
     * call, PRIEX_INPUT (1075) asks for a new prefix. PriexClickListener acts on the button.
     */
    public static void showEditField(Context context, String priex, String number, int action) {
        Dialog dialog = new Dialog(context, R.style.show_list_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.personal_card_edit_dialog, null);
        dialog.setContentView(layout);
        TextView title = (TextView) layout.findViewById(R.id.window_title_text);
        EditText input = (EditText) layout.findViewById(R.id.keywords);
        // Phone input type, so the keyboard offers digits and dial symbols.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        // e.g. for the call form, prefix "17951" and "13800138000" give "1795113800138000", which
        // normalizeNumber still maps back to the mobile number.
        if (action == PRIEX_INPUT) {
            title.setText(R.string.edit_ip);
            input.setHint(R.string.edit_call_input);
            input.setText(priex);
        } else {
            title.setText(R.string.call_ip);
            input.setText(priex + number);
        }
        // Cursor at the end so typing continues the text.
        input.setSelection(input.getText().length());
        layout.findViewById(R.id.window_confirm_ok).setOnClickListener(
                new PriexClickListener(action, input, context, number, dialog));
        layout.findViewById(R.id.window_confirm_cancel).setOnClickListener(new HideDialogListener(dialog));
        dialog.show();
        // Asked for after show because the keyboard needs the dialog's window to have focus;
        // showSoftKeyboard delays it further.
        showSoftKeyboard(context);
    }

    public static void callPriex(Context context, String priex, String number, int action) {
        showEditField(context, priex, number, action);
    }

    public static void sendSecretCode(Context context, String code) {
        // Broadcasts AppConstants.ACTION_SECRET_CODE with data AppConstants.SECRET_CODE_URI_PREFIX
        // followed by the code.
        context.sendBroadcast(new Intent(AppConstants.ACTION_SECRET_CODE,
                Uri.parse(AppConstants.SECRET_CODE_URI_PREFIX + code)));
    }

    /**
     * Forwards all calls to the number with the GSM code **21*number#.
     */
    public static void setCallForwarding(Context context, String number) {
        // The code is passed through Uri.encode so "#" is not read as a URI fragment; ACTION_CALL
        // dials at once and needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode("**21*" + number + "#")));
        startActivity(context, intent);
    }

    /**
     * The chat with the number.
     */
    public static void sendSms(Context context, String number) {
        Intent intent = appIntent(SCREEN_CHAT);
        intent.putExtra(EXTRA_PHONE_NUM, number);
        startActivity(context, intent);
    }

    public static void sendSms(Context context, String name, String number, long contactId) {
        // Same screen as the one-argument sendSms, with the name and contact id added for it to
        // show.
        Intent intent = appIntent(SCREEN_CHAT);
        intent.putExtra(EXTRA_PHONE_NUM, number);
        intent.putExtra(EXTRA_DISPLAY_NAME, name);
        // Put as a long, so the receiving screen must read EXTRA_RAW_CONTACT_ID as a long.
        intent.putExtra(EXTRA_RAW_CONTACT_ID, contactId);
        startActivity(context, intent);
    }

    public static void sendMessage(Context context, String number) {
        sendSms(context, number);
    }

    public static void replyTo(Context context, String number) {
        sendSms(context, number);
    }

    public static void sendSmsToPhones(Context context, List phones) {
        // Contact id -1 and ACTION_SMS: one number opens its chat, several open a chooser.
        handlePhoneAction(context, -1L, phones, ACTION_SMS);
    }

    /**
     * A new message carrying the text, e.g. a number passed on to someone else.
     */
    public static void forwardTo(Context context, String text) {
        // A new-message screen with the text already filled in and no recipient set.
        Intent intent = appIntent(SCREEN_NEW_MESSAGE);
        intent.putExtra(EXTRA_MSG_CONTENT, text);
        startActivity(context, intent);
    }

    /**
     * Keeps the message composed for one recipient until openChatWithContacts opens the chat that
     * sends it.
     */
    public static void sendMessage(int sendMode, String text, byte[] data, String fileName, String mimeType,
            Bitmap bitmap, int simSlot) {
        Bundle message = new Bundle();
        message.putInt(AppConstants.CONVERSATION_SEND_MODE, sendMode);
        message.putString(AppConstants.CONVERSATION_SMS_BODY, text);
        message.putByteArray(EXTRA_MSG_DATA, data);
        message.putString(EXTRA_FILE_NAME, fileName);
        message.putString(EXTRA_MIME_TYPE, mimeType);
        // The bytes rebuild the picture; the bitmap travels only when there are none.
        if (data == null && bitmap != null) {
            message.putParcelable(EXTRA_MSG_BITMAP, bitmap);
        }
        message.putInt(EXTRA_SIM_SLOT, simSlot);
        // Only one message is kept at a time: a second call before openChatWithContacts replaces
        // the first.
        pendingMessage = message;
    }

    /**
     * The chat with the numbers, carrying the message that sendMessage kept, if any.
     */
    public static void openChatWithContacts(Activity activity, ArrayList numbers, long sendTime) {
        Intent intent = appIntent(SCREEN_CHAT);
        // A single recipient also goes in EXTRA_PHONE_NUM; the whole list always goes in
        // EXTRA_PHONE_NUM_ARRAY.
        if (numbers.size() == 1) {
            intent.putExtra(EXTRA_PHONE_NUM, (String) numbers.get(0));
        }
        // Unchecked cast: every element must be a String for the receiver to read the list back.
        intent.putStringArrayListExtra(EXTRA_PHONE_NUM_ARRAY, (ArrayList<String>) numbers);
        intent.putExtra(EXTRA_SEND_TIME, sendTime);
        // Merged and then cleared, so a kept message reaches exactly one chat and the next call
        // carries none unless sendMessage runs again.
        if (pendingMessage != null) {
            intent.putExtras(pendingMessage);
            pendingMessage = null;
        }
        // Started from the Activity directly, so no FLAG_ACTIVITY_NEW_TASK is added.
        activity.startActivity(intent);
    }

    /**
     * A new message to the members of a group, by their contact ids.
     */
    public static void sendGroupMessage(Context context, ArrayList<Integer> contactIds) {
        Intent intent = appIntent(SCREEN_NEW_MESSAGE);
        // Contact ids travel as an Integer list, read back with getIntegerArrayListExtra.
        intent.putIntegerArrayListExtra(EXTRA_SEND_GROUP_MESSAGE, contactIds);
        startActivity(context, intent);
    }

    /**
     * The multi-send chat of the thread, carrying the text to send.
     */
    public static void sendGroupMessage(Context context, long threadId, String text) {
        Intent intent = appIntent(SCREEN_MULTI_SEND);
        // Conversation type 1 with the thread id, the same pairing openThread uses for an SMS
        // thread.
        intent.putExtra(EXTRA_CONVERSATION_TYPE, 1);
        intent.putExtra(EXTRA_CONVERSATION_ID, threadId);
        intent.putExtra(AppConstants.CONVERSATION_SMS_BODY, text);
        startActivity(context, intent);
    }

    /**
     * Hands a SEND/SENDTO intent aimed at an SMS thread (the "thread_id" extra, or a ".../threads/<id>"
     * URI) on to the chat of that thread, with the text it carries.
     */
    public static void openThread(Activity activity, Intent source) {
        long threadId = source.getLongExtra("thread_id", 0);
        // Without a positive "thread_id" extra the id is taken from the URI's second path segment,
        // e.g. ".../threads/42" gives 42; a URI with fewer segments or a non-numeric one throws.
        if (threadId <= 0 && source.getData() != null) {
            threadId = Long.parseLong(source.getData().getPathSegments().get(1));
        }
        // EXTRA_TEXT first, then the "sms_body" extra; the text stays null when neither is
        // present.
        String text = source.getStringExtra(Intent.EXTRA_TEXT);
        if (text == null) {
            text = source.getStringExtra("sms_body");
        }
        Intent intent = appIntent(SCREEN_CHAT);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, 1);
        intent.putExtra(EXTRA_CONVERSATION_ID, threadId);
        intent.putExtra(EXTRA_MSG_CONTENT, text);
        activity.startActivity(intent);
    }

    public static void sendEmail(Context context, long contactId, String address) {
        ContactUtil.sendEmail(context, address);
    }

    public static void openWebsite(Context context, String url) {
        ContactUtil.openWebUrl(context, url);
    }

    /**
     * Views the target with the app that handles its type, guessed from the extension.
     */
    public static void openAttachment(Context context, String target) {
        // A target holding "://" is taken as a URI already (content:, http:); anything else is a
        // file path.
        Uri uri = target.contains("://") ? Uri.parse(target) : Uri.fromFile(new File(target));
        // The type comes from the extension alone; with no known extension it is null and the
        // Intent resolves on the URI only.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(target));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        startActivity(context, intent);
    }

    public static void openMmsMessage(Context context, String messageId) {
        Intent intent = appIntent(SCREEN_MMS_DETAIL);
        intent.putExtra(EXTRA_MMS_ID, messageId);
        startActivity(context, intent);
    }

    /**
     * A tap on an MMS row's text opens the MMS; the text passed is the message id.
     */
    public static void handleTextClick(Context context, String messageId) {
        openMmsMessage(context, messageId);
    }

    /**
     * The detail screen of one message; the list mode is the box it is listed in.
     */
    public static void openMessage(Context context, int listMode, ChatMessage message) {
        Intent intent = appIntent(SCREEN_MESSAGE_DETAIL);
        intent.putExtra(EXTRA_MESSAGE_ID, message.getMessageId());
        intent.putExtra(EXTRA_MESSAGE_BOX_TYPE, listMode);
        // The message's version goes in as its type, e.g. 5 for kx.
        intent.putExtra(EXTRA_MESSAGE_TYPE, message.getVersion());
        // 0 when any contact holds the message's address, 1 otherwise.
        intent.putExtra(EXTRA_MESSAGE_IS_STRANGER,
                ContactManager.getInstance().hasContactPhone(message.getAddress()) ? 0 : 1);
        intent.putExtra(EXTRA_MESSAGE_DATE, message.getDate());
        startActivity(context, intent);
    }

    public static void copyToClipboard(String text, Context context) {
        // The android.text ClipboardManager form; the toast confirms the copy to the user.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        Toast.makeText(context, R.string.lbl_msg_copy_ok, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(text, context);
    }

    // ---------------------------------------------------------------- phone choice

    /**
     * Calls (1071) or texts (1072) the only number, or lets the user pick one of several.
     */
    public static void handlePhoneAction(Context context, long contactId, List phones, int action) {
        // One number acts at once with no dialog; any code other than ACTION_SMS calls.
        if (phones.size() == 1) {
            if (action == ACTION_SMS) {
                sendSms(context, (String) phones.get(0));
            } else {
                call(context, contactId, (String) phones.get(0));
            }
            return;
        }
        // An empty list reaches this point too and shows a chooser with no rows.
        Dialog dialog = createListDialog(context, context.getString(R.string.choosenumber), phones);
        // The list listener uses its own codes, so the action is translated: ACTION_SMS becomes
        // ITEM_SMS, anything else ITEM_CALL.
        int itemAction = action == ACTION_SMS ? ITEM_SMS : ITEM_CALL;
        getListView(dialog).setOnItemClickListener(
                new ItemActionListener(itemAction, context, phones, contactId, dialog));
        dialog.show();
    }

    public static void choosePhone(Context context, long contactId, List phones, int action) {
        handlePhoneAction(context, contactId, phones, action);
    }

    public static void selectContacts(Context context, long contactId, List phones, int action) {
        handlePhoneAction(context, contactId, phones, action);
    }

    /**
     * Like handlePhoneAction, over the numbers of the listed contacts (Contact objects or numbers).
     */
    public static void handleContactAction(Context context, long contactId, List contacts, int action) {
        handlePhoneAction(context, contactId, collectNumbers(contacts), action);
    }

    private static List<String> collectNumbers(List contacts) {
        List<String> numbers = new ArrayList<String>();
        // A Contact adds all its phones in order; any other item must be a String or a
        // ClassCastException follows; duplicates are kept.
        for (Iterator it = contacts.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof Contact) {
                numbers.addAll(((Contact) item).getPhones());
            } else {
                numbers.add((String) item);
            }
        }
        return numbers;
    }

    /**
     * Messages, calls or copies the number (NumberActionListener's rows), titled with the
     * contact's name when it is known.
     */
    public static void showContactOptions(Context context, long contactId, String number) {
        // Keep this row order in step with NumberActionListener, which acts on the tapped
        // position.
        List<String> rows = new ArrayList<String>();
        rows.add(context.getString(R.string.send_sms));
        rows.add(context.getString(R.string.call));
        rows.add(context.getString(R.string.cdetail_copynumber));
        Contact contact = ContactManager.getInstance().getContactById(contactId);
        // When no contact has that id, the dialog is titled with the number instead.
        Dialog dialog = createListDialog(context, contact != null ? contact.getName() : number, rows);
        getListView(dialog).setOnItemClickListener(new NumberActionListener(context, number, dialog));
        dialog.show();
    }

    private static Dialog createListDialog(Context context, CharSequence title, List rows) {
        Dialog dialog = new Dialog(context, R.style.show_list_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog_list, null);
        dialog.setContentView(layout);
        ((TextView) layout.findViewById(R.id.tvCaption)).setText(title);
        ((ListView) layout.findViewById(R.id.mLvList)).setAdapter(
                new ArrayAdapter(context, R.layout.comm_simple_list_item_checked, R.id.ItemName, rows));
        // A row tap is the choice, so the confirm button is hidden and cancel only closes.
        layout.findViewById(R.id.mBtnConfirm).setVisibility(View.GONE);
        layout.findViewById(R.id.mBtnCancel).setOnClickListener(new CloseDialogListener(dialog));
        // Outside an activity the dialog needs a window of its own, as OverlayManager's views have.
        if (!(context instanceof Activity)) {
            // TYPE_PHONE windows need the SYSTEM_ALERT_WINDOW permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        return dialog;
    }

    private static ListView getListView(Dialog dialog) {
        // Works only on dialogs built by createListDialog, whose layout holds R.id.mLvList; on
        // others it returns null.
        return (ListView) dialog.findViewById(R.id.mLvList);
    }

    // ---------------------------------------------------------------- contacts

    private static Intent contactDetailIntent(long contactId, String number, boolean weiboAutoShow) {
        Intent intent = appIntent(SCREEN_CONTACT_DETAIL);
        intent.putExtra(EXTRA_RAW_CONTACT_ID, contactId);
        intent.putExtra(EXTRA_PHONE_NUM, number);
        // The extra is absent, not false, when not asked for.
        if (weiboAutoShow) {
            intent.putExtra(EXTRA_WEIBO_AUTO_SHOW, "auto");
        }
        return intent;
    }

    /**
     * The app's detail screen of the (raw) contact; with weiboAutoShow it opens the weibo drawer.
     */
    public static void openContactDetail(Context context, long contactId, String number, boolean weiboAutoShow) {
        startActivity(context, contactDetailIntent(contactId, number, weiboAutoShow));
    }

    public static void openContactDetail(Context context, long contactId, String number) {
        openContactDetail(context, contactId, number, false);
    }

    /**
     * The detail screen of the contact that holds the number.
     */
    public static void openContactDetail(Context context, String number) {
        // When no contact holds the number, -1 is passed as the id and the detail screen gets only
        // the number.
        Contact contact = ContactManager.getInstance().findContactByPhone(number);
        openContactDetail(context, contact != null ? contact.getId() : -1L, number, false);
    }

    public static void showContactDetail(Context context, String number) {
        openContactDetail(context, number);
    }

    public static void showContact(Context context, String number) {
        openContactDetail(context, number);
    }

    public static void viewContact(Context context, long contactId, String number) {
        openContactDetail(context, contactId, number);
    }

    public static void openContact(Context context, long contactId, String number) {
        openContactDetail(context, contactId, number);
    }

    /**
     * Edits the raw contact in the phone's contact editor.
     */
    public static void editContact(Context context, long rawContactId) {
        // Built on the RawContacts URI, so the id must be a raw contact id, not an aggregate
        // contact id.
        startActivity(context, new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId)));
    }

    public static void openContact(Context context, long rawContactId) {
        // Same name as the three-argument openContact, but this one opens the system editor, not
        // the app's detail screen.
        editContact(context, rawContactId);
    }

    /**
     * Adds the number to the raw contact, or, without one (id -1 or 0), to a new contact.
     */
    public static void addContact(Context context, long rawContactId, String number) {
        Intent intent;
        // Ids of 0 and below take the insert path for a new contact.
        if (rawContactId > 0) {
            intent = new Intent(Intent.ACTION_EDIT,
                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId));
        } else {
            intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        }
        // The number is put as Insert.PHONE on both paths.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        startActivity(context, intent);
    }

    public static void addToContact(Context context, long rawContactId, String number) {
        addContact(context, rawContactId, number);
    }

    /**
     * The detail screen of the only listed contact (a Contact or a number), else the phone's
     * contact list.
     */
    public static void openContacts(Context context, List contacts) {
        // Null, empty and several items all fall through to the phone's contact list at the end.
        if (contacts != null && contacts.size() == 1) {
            Object item = contacts.get(0);
            if (item instanceof Contact) {
                // A Contact is opened by its id with no number.
                openContactDetail(context, ((Contact) item).getId(), null);
            } else {
                openContactDetail(context, (String) item);
            }
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    /**
     * Puts an icon for the contact on the home screen, showing its avatar and opening its detail
     * screen; the label is the name given, or the contact's own name.
     */
    public static void setContactIcon(Context context, long rawContactId, String label) {
        Contact contact = ContactManager.getInstance().getContactById(rawContactId);
        // A given label wins; the contact's name fills only an empty one, and with neither the
        // label stays empty or null.
        if (isEmpty(label) && contact != null) {
            label = contact.getName();
        }
        Intent target = contactDetailIntent(rawContactId, null, false);
        // The launcher starts this from outside the app, hence an action of its own and
        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings back an open detail screen instead of adding
        // another.
        target.setAction(Intent.ACTION_VIEW);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launcher's shortcut broadcast; it needs the INSTALL_SHORTCUT permission and a
        // launcher may ignore it.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        // Without a contact or an avatar the shortcut gets the default avatar resource instead of
        // a bitmap.
        Bitmap avatar = contact != null ? contact.getAvatar(context) : null;
        if (avatar != null) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, avatar);
        } else {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.sys_contact_avatar));
        }
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        // Asks the launcher not to add a second icon when the same shortcut already exists.
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }

    /**
     * Stars the contact that holds the number.
     */
    public static void addFavorite(Context context, String number) {
        setFavorite(number, true);
    }

    public static void removeFavorite(Context context, String number) {
        setFavorite(number, false);
    }

    private static void setFavorite(String number, boolean starred) {
        // Only the one contact findContactByPhone returns is changed; an unknown number changes
        // nothing.
        Contact contact = ContactManager.getInstance().findContactByPhone(number);
        if (contact != null) {
            ContactManager.getInstance().setContactFlag(contact.getId(), starred);
        }
    }

    /**
     * Sends the calls of the contacts that hold the number straight to voicemail.
     */
    public static void addToBlacklist(Context context, String number) {
        setSendToVoicemail(context, number, true);
    }

    public static void removeFromBlacklist(Context context, String number) {
        setSendToVoicemail(context, number, false);
    }

    private static void setSendToVoicemail(Context context, String number, boolean voicemail) {
        ContentResolver resolver = context.getContentResolver();
        // PhoneLookup compares numbers the way the contacts provider does, so formatting
        // differences still match; the number is encoded as one path segment.
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(lookup, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
        // A null cursor means the query could not run, and nothing is changed.
        if (cursor == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, voicemail ? 1 : 0);
        try {
            // Every matching contact is updated on its own, so several contacts sharing the number
            // all change; the flag is stored as 1 or 0.
            while (cursor.moveToNext()) {
                resolver.update(ContactsContract.Contacts.CONTENT_URI, values,
                        ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(cursor.getLong(0)) });
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Opens the feedback screen with the number to report.
     */
    public static void reportNumber(Context context, String number) {
        Intent intent = appIntent(SCREEN_FEEDBACK);
        intent.putExtra(EXTRA_MSG_CONTENT, number);
        startActivity(context, intent);
    }

    public static void showPersonalInfo(Context context) {
        ContactUtil.openPersonalCard(context);
    }

    // ---------------------------------------------------------------- dialogs, views, keyboard

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 25 dip at
        // density 1.5 is 37.5, plus 0.5 gives 38.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return dipToPx(context, (float) dip);
    }

    public static int dpToPx(Context context, int dip) {
        return dipToPx(context, (float) dip);
    }

    /**
     * A progress dialog with the text, not yet shown; the back key does not close it.
     */
    public static Dialog createProgressDialog(Context context, int textId) {
        Dialog dialog = new Dialog(context, R.style.kx_progress_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.waiting, null);
        ((TextView) view.findViewById(R.id.waiting_text)).setText(textId);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // Returned unshown; the caller calls show and must dismiss it, since the user cannot
        // cancel it.
        return dialog;
    }

    public static Dialog showProgressDialog(Context context, int textId) {
        // Returns the dialog unshown, exactly like createProgressDialog; the caller still calls
        // show.
        return createProgressDialog(context, textId);
    }

    public static Dialog createLoadingDialog(Context context, int textId) {
        return createProgressDialog(context, textId);
    }

    public static Dialog createWaitDialog(Context context, int textId) {
        return createProgressDialog(context, textId);
    }

    /**
     * A progress spinner with the text, for a screen still loading; centered, or at the top.
     */
    public static View createLoadingView(Context context, int textId, boolean centered) {
        // Both layouts must contain R.id.waiting_text.
        View view = LayoutInflater.from(context).inflate(centered ? R.layout.waiting_center : R.layout.waiting, null);
        ((TextView) view.findViewById(R.id.waiting_text)).setText(textId);
        return view;
    }

    /**
     * The text shown where a list is empty (R.id.empty_text); centered, or at the top.
     */
    public static View createEmptyView(Context context, int textId, boolean centered) {
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        // The id lets code holding the returned frame find the TextView and change its text.
        text.setId(R.id.empty_text);
        text.setText(textId);
        // Size in sp follows the user's font scale; the 24 dip padding is turned into pixels for
        // this screen's density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(context.getResources().getColor(R.color.kx_color_gray4));
        text.setGravity(Gravity.CENTER);
        int padding = dipToPx(context, 24);
        text.setPadding(padding, padding, padding, padding);
        // Wrap-content text inside the frame, placed by gravity: centred, or at the top and
        // centred horizontally.
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                centered ? Gravity.CENTER : (Gravity.TOP | Gravity.CENTER_HORIZONTAL)));
        return view;
    }

    /**
     * Brings up the soft keyboard once the window that asks for it has focus.
     */
    public static void showSoftKeyboard(Context context) {
        // A main-looper Handler, so this can be called from any thread; ShowKeyboardTask runs 300
        // ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new ShowKeyboardTask(context), KEYBOARD_DELAY_MS);
    }

    public static void showSoftInput(Context context) {
        showSoftKeyboard(context);
    }

    /**
     * Sets the list's height to that of all its rows, for a list inside a scroll view.
     */
    public static void updateListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure and the height stays as it is.
        if (adapter == null) {
            return;
        }
        // Before the list has been laid out its width is 0, and rows are then measured with no
        // width limit.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no view to reuse, so this costs one view per row.
            View item = adapter.getView(i, null, listView);
            // Rows built without layout params get MATCH_PARENT by WRAP_CONTENT so measure has
            // something to go on.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 1 px dividers and 8 px top and
        // bottom padding give 150 + 2 + 16 = 168; the list must already have layout params.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    public static void updateListView(ListView listView) {
        updateListViewHeight(listView);
    }

    public static void refreshListView(ListView listView) {
        updateListViewHeight(listView);
    }

    /**
     * The chat background, tiled in both directions.
     */
    public static BitmapDrawable getChatBackground(Context context) {
        // Decoded on every call, so each caller gets its own bitmap and drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.khd_chat_background);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // REPEAT on both axes tiles the image over the whole area instead of stretching it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    /**
     * The background of the panels under the chat input, the same as the chat's.
     */
    public static Drawable getContainerBackground(Context context) {
        // A new drawable on each call, not shared with the chat screen's.
        return getChatBackground(context);
    }

    // ---------------------------------------------------------------- bitmaps

    private static byte[] readBytes(InputStream in) throws IOException {
        // Reads to the end of the stream and closes it in every case, the whole content held in
        // memory.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] readUri(Context context, Uri uri) {
        try {
            // A missing target throws FileNotFoundException, an IOException, so it ends in the
            // catch below as null.
            InputStream in = context.getContentResolver().openInputStream(uri);
            // Some providers return null instead of a stream; that also gives null.
            return in == null ? null : readBytes(in);
        } catch (IOException e) {
            KxLog.logVerbose(TAG, "read " + uri + ": " + e.toString());
            return null;
        }
    }

    private static byte[] readFile(String path) {
        try {
            // FileNotFoundException is an IOException, so a missing file gives null like a failed
            // read.
            return readBytes(new FileInputStream(path));
        } catch (IOException e) {
            KxLog.logVerbose(TAG, "read " + path + ": " + e.toString());
            return null;
        }
    }

    /**
     * The image decoded with a sample size that brings its longer side to at most maxSide.
     */
    private static Bitmap decodeSampled(byte[] data, int maxSide) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // For data that is no image the bounds are -1, the loop below does not run and the full
        // decode returns null.
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Only powers of two, and doubling stops before the longer side would drop below maxSide:
        // a 4000-pixel side with maxSide 1024 checks 4000/2 = 2000 (double) then 4000/4 = 1000
        // (stop), so sample 2 decodes a 2000-pixel bitmap.
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // New options so inJustDecodeBounds from the first pass is not carried into the real
        // decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return decodeSampled(readUri(context, uri), DECODE_MAX_SIDE);
    }

    public static Bitmap loadBitmap(Activity activity, Context context, Uri uri) {
        return loadBitmap(context, uri);
    }

    public static Bitmap decodeUriBitmap(Activity activity, Context context, Uri uri) {
        return loadBitmap(context, uri);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeSampled(readFile(path), DECODE_MAX_SIDE);
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmap(path);
    }

    public static Bitmap decodeFileBitmap(String path) {
        return loadBitmap(path);
    }

    /**
     * Prepares a picture for sending: {Bitmap scaled to at most PICTURE_MAX_SIDE, byte[] to send,
     * Long size of the original}. The bytes are the original ones when the picture is already
     * small enough, else the scaled bitmap as JPEG. Null when the data is no image.
     */
    private static Object[] compressImage(byte[] original) {
        if (original == null) {
            return null;
        }
        // The sampled decode leaves the longer side at or above PICTURE_MAX_SIDE when the picture
        // is that big; the exact scaling follows below.
        Bitmap decoded = decodeSampled(original, PICTURE_MAX_SIDE);
        if (decoded == null) {
            return null;
        }
        // Bounds are read again from the original because the decoded bitmap is already sampled,
        // and the keep-original test needs the true size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(original, 0, original.length, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);

        Bitmap scaled = decoded;
        int decodedSide = Math.max(decoded.getWidth(), decoded.getHeight());
        // Scaled proportionally to a longer side of exactly PICTURE_MAX_SIDE, each side at least 1
        // pixel: a 3000x2000 photo is sampled by 4 to 750x500, then scaled by 640/750 to 640x427.
        if (decodedSide > PICTURE_MAX_SIDE) {
            float ratio = (float) PICTURE_MAX_SIDE / decodedSide;
            scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * ratio)),
                    Math.max(1, Math.round(decoded.getHeight() * ratio)), true);
            // createScaledBitmap can return the same object when the size does not change; only a
            // distinct source is recycled.
            if (scaled != decoded) {
                decoded.recycle();
            }
        }
        byte[] data;
        // e.g. a 600x400 picture of 80 KB goes as it is; the same picture at 150 KB, or any with a
        // side above 640, is re-encoded as JPEG from the scaled bitmap, whatever its original
        // format.
        if (side <= PICTURE_MAX_SIDE && original.length <= PICTURE_KEEP_BYTES) {
            data = original;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            data = out.toByteArray();
        }
        // The third element is the original byte count, not the size of what is sent.
        return new Object[] { scaled, data, Long.valueOf(original.length) };
    }

    public static Object[] compressImageFromPath(String path) {
        return compressImage(readFile(path));
    }

    public static Object[] decodeBitmapFromFile(String path) {
        return compressImageFromPath(path);
    }

    public static Object[] decodeBitmapFromUri(Context context, Uri uri) {
        return compressImage(readUri(context, uri));
    }

    public static Object[] compressImageFromUri(Activity activity, Uri uri) {
        // The activity serves as the Context for reading the URI.
        return decodeBitmapFromUri(activity, uri);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return ContactUtil.toJpegBytes(bitmap);
    }

    /**
     * The picture shown while a picture message has none of its own.
     */
    public static Bitmap getDefaultBitmap(Context context) {
        // Decoded anew on every call, so each caller owns its bitmap.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_bg);
    }
}
