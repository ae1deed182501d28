/*
 * Gives single-card defaults for calls, SMS and subscriber ids, using the platform
 * TelephonyManager and SmsManager with no per-card selection. Card-aware queries answer with
 * -1000, false or null, and the overloads that take a type forward to their plain versions, so
 * callers get one card whatever type they pass. Instances are obtained through creator, which
 * builds one shared DeviceFactory and asks it for the DeviceUtil to use. Received SMS flow from
 * handleSmsMessage to the listener set by setHandleSmsListener, and the subscriber id is computed
 * once and cached in a static field.
 */
package com.baidu.sim.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.HandleSmsComListener;

import java.util.ArrayList;
import java.util.Random;

public class DeviceUtil {
    public static final String TAG = "DeviceUtil";

    // SIM卡服务类型
    public static final int CALL_RECORD_DATA = 0;
    public static final int SMS_DATA = 1;

    // sim卡名称缩写
    public static final String CNAME = "C";
    public static final String GNAME = "G";
    public static final String WNAME = "W";

    // C卡 G卡 W卡 对应数字
    public static final int CMODE = 0;
    public static final int GMODE = 1;
    public static final int WMODE = 2;

    // 打电话对话框显示类型  拨号盘  IMSI
    public static final int CALLMODEDLG = 1;
    public static final int IMSIMODEDLG = 2;

    /**
     * Single entry -1000, the same value handleSmsMessage passes to mark messages as not tied to a
     * card.
     */
    private final int[] SimCardTypeList = new int[] { -1000,  };

    public HandleSmsComListener listener;

    /**
     * Cached result of getSimImsiNbr; static, so it is shared by all instances and not recomputed
     * for the life of the process.
     */
    protected static String imsi = null;

    protected Random random = new Random();

    public static volatile DeviceFactory dFactory = null;

    /**
     * Double-checked locking on the volatile dFactory means only one DeviceFactory is built even
     * when threads race; each call still asks the factory for its DeviceUtil.
     */
    public static DeviceUtil creator() {
        if (dFactory == null) {
            synchronized (DeviceUtil.class) {
                if (dFactory == null) {
                    dFactory = new DeviceFactory();
                    return dFactory.getDeviceUtil();
                }
            }
        }
        return dFactory.getDeviceUtil();
    }

    public DeviceUtil() {
    }

    public void registerSimNameObserver(Context context, ContentObserver sc) {

    }

    /**
     * 加载卡名称
     */
    public void loadSimName(Context context) {
    }

    /**
     * 获取卡名称是否成功
     */
    public boolean isGetNameSuccess(int simCardType) {
        return false;
    }

    public void makePhoneCall(Context context, String number) {
        if (number == null || number.equals("")) {
            return;
        }
        String numberUri = "tel:" + number;
        Uri uri = Uri.parse(numberUri);

        // ACTION_CALL places the call directly rather than opening the dialer; NEW_TASK is needed
        // because the context may not be an Activity.
        Intent it = new Intent(Intent.ACTION_CALL);
        it.setData(uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(it);
    }

    public void sendSmsMessage(String targetnum, ArrayList<String> texts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int type) {
        if (targetnum == null || targetnum.equals("")) {
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        // type is ignored and the message goes out through the default SmsManager; texts should
        // already be split, for example by devideSmsMessage.
        smsManager.sendMultipartTextMessage(targetnum, null, texts, sentIntents,
                deliveryIntents);
    }

    public ArrayList devideSmsMessage(String message) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into parts that each fit one SMS, ready for
        // sendMultipartTextMessage.
        ArrayList texts = smsManager.divideMessage(message);
        return texts;
    }

    public ArrayList devideSmsMessage(String message, int type) {
        return devideSmsMessage(message);
    }

    public void setHandleSmsListener(HandleSmsComListener l, Context context,
            Intent intent) {
        // The listener must be set before handleSmsMessage runs, because that method calls it
        // without a null check.
        listener = l;
        handleSmsMessage(context, intent);
    }

    public boolean getPhoneModeEnabled(int type) {
        return true;
    }

    public void handleGsmMessage(HandleSmsComListener listener, Context context,
            Intent intent) {
    }

    public void handleSmsMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            KxLog.logVerbose(TAG, "intent bundle is null");
            return;
        }
        // The SMS received broadcast carries the raw messages as an array of byte[] PDUs under
        // "pdus"; one long message can arrive as several PDUs.
        Object[] messages = (Object[]) bundle.get("pdus");

        if (messages == null) {
            KxLog.logVerbose(TAG, "ERROR: cannot find [pdus] in intent bundle");
            return;
        }

        // Get SMS Messages
        SmsMessage[] msg = new SmsMessage[messages.length];
        for (int n = 0; n < messages.length; ++n) {
            msg[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
        }
        listener.onSmsReceived(context, msg, -1000); // type=-1000,说明不分卡
    }

    public String getPhoneCardRes(int type, int resType) {
        return null;
    }

    public String getSimcardData(int type) {
        return null;
    }

    public int getSmsData(int type) {
        return -1000;
    }

    public int getRealValue(int type) {
        return -1000;
    }

    public boolean isDoubleCardPhone() {
        return false;
    }

    public int[] getSimCardTypeList() {
        return SimCardTypeList;
    }

    public boolean isBothCardEnabled() {
        return false;
    }

    public void showSelectPhoneModeDlg(final Context context, final String number,
            int mode) {
    }

    public void makeIpPhoneCall(Context context, String number) {
        makePhoneCall(context, number);
    }

    public void editnumbeforecall(Context context, String number) {
        // Only null is rejected; an empty number still opens the dialer.
        if (number == null) {
            KxLog.logDebug(TAG, "Editnumbeforecall: num is null");
            return;
        }
        Util.openDialer(context, number, 0);
    }

    public boolean hasInsertSimCard(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId returns null when the id is unavailable, so a non-null id is taken to
        // mean a card is present.
        String IMSINbr = mTelephonyManager.getSubscriberId();
        return IMSINbr != null;
    }

    public String getSimImsiNbr(Context context) {
        // Falls back in order: the first 15 characters of the subscriber id, then UserManager's
        // getOnlyNumber, then a generated id.
        if (imsi != null) {
            return imsi;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String realImsi = telephonyManager.getSubscriberId();
        // A non-null id shorter than 15 characters is not used.
        if (realImsi != null && 15 <= realImsi.length()) {
            imsi = realImsi.substring(0, 15);
        } else {
            String tempImsi = UserManager.getInstance().getOnlyNumber();
            if (tempImsi != null && !tempImsi.equals("")) {
                imsi = tempImsi;
            } else {
                // no SIM id available: build a 20-char id from the time and a hashed random value
                Md5Util util = new Md5Util();
                String strimsi = String.valueOf(System.currentTimeMillis());
                // With a 13-digit millisecond time, 20 - 13 = 7 characters of the digest are
                // appended, giving 20 characters in all.
                imsi = strimsi
                        + util.md5(String.valueOf(random.nextInt())).substring(0,
                                20 - strimsi.length());
            }
        }
        return imsi;

    }

    public String getSimImsiNbr(Context context, int type) {
        return this.getSimImsiNbr(context);
    }

    public boolean hasInsertSimCard(Context context, int type) {
        return hasInsertSimCard(context);
    }

    public void makePhoneCall(Context context, String number, int type) {
        if (number == null || number.equals("")) {
            return;
        }
        String numberUri = "tel:" + number;
        Uri uri = Uri.parse(numberUri);

        Intent it = new Intent(Intent.ACTION_CALL);
        it.setData(uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(it);
    }

    public boolean sendSmsMessage(String targetnum, ArrayList<String> texts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        if (targetnum == null || targetnum.equals("")) {
            // A null or empty target returns false without sending anything.
            return false;
        }

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(targetnum, null, texts, sentIntents,
                deliveryIntents);
        // true only means the parts were handed to SmsManager; the outcome of sending is reported
        // through the intents.
        return true;
    }

    public String getDeviceName() {
        // Build.DEVICE is the device's industrial design name, not a name the user sets.
        return Build.DEVICE;
    }

}
