package com.baidu.sim.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.kx.service.UpdateService;
import com.baidu.kx.service.UpdaterSvc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUpdateUtil {
    private static final String logTag = "UtilUpdate";

    public static int getAppVersionCode(Context context) {
        return getVersionCodeForPackage(context, context.getPackageName());
    }

    // Accepts decimal, "#"-prefixed hex or "0x"-prefixed hex; returns 0 on malformed input.
    public static int parseInt(String source) {
        int iOffset = 1;
        int iValue = 0;
        try {
            if (source.length() >= 1 && source.charAt(0) == '#') {
                iOffset = 1;
            } else if (source.length() >= 2 && source.charAt(0) == '0' && (source.charAt(1) == 'x' || source.charAt(1) == 'X')) {
                iOffset = 2;
            } else {
                iOffset = 0;
            }
            if (iOffset == 0) {
                iValue = Integer.parseInt(source);
            } else {
                iValue = Integer.parseInt(source.substring(iOffset).toLowerCase(), 16);
            }
        } catch (NumberFormatException e) {
        }
        return iValue;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            if (value < 16) {
                sb.append("0" + Integer.toHexString(value));
            } else if (value >= 16) {
                sb.append(Integer.toHexString(value));
            }
        }
        return sb.toString();
    }

    public static void startUpdaterService(Context context, int startupType) {
        if (UpdaterSvc.shouldUpdateToday(context)) {
            if (startupType == 4) {
                startupType = 4;
            }
            KxLog.logDebug(logTag, "Start UpdaterSvc ...");
            Intent intent = new Intent(context, UpdaterSvc.class);
            intent.putExtra("update_startup_type", startupType);
            context.startService(intent);
            return;
        }
        KxLog.logDebug(logTag, "update info is valid. do not get from network.");
    }

    // Schedules a daily "timerclock" broadcast at a random hour, only once.
    public static void scheduleDailyUpdateAlarm(Context context, SharedPreferences prefs) {
        KxLog.logDebug(logTag, "CreateAlarmClock");
        if (prefs.getBoolean("updateAram", false)) {
            KxLog.logDebug(logTag, "CreateAlarmClock return");
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        int iRand = (int) (Math.random() * 24.0d);
        ed.putInt("updatetime", iRand);
        Intent intent = new Intent("timerclock");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        long currentTime = System.currentTimeMillis();
        Date d = new Date(currentTime);
        calendar.set(d.getYear() + 1900, d.getMonth(), d.getDate(), iRand, 0);
        long alarmTime = calendar.getTimeInMillis();
        if (currentTime > alarmTime) {
            alarmTime += 86400000;
        }
        calendar.setTimeInMillis(alarmTime);
        long wakeTime = calendar.getTimeInMillis();
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.setRepeating(0, wakeTime, 86400000, sender);
        ed.putBoolean("updateAram", true);
        ed.commit();
    }

    public static void installApk(Context context, String filename) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Checks the downloaded package against the stored size and MD5; if that fails, retries once on external storage.
    private static boolean verifyUpdateFile(Context context, boolean onSdCard) {
        String strURL;
        String strMD5;
        int nFileSize;
        String strLocalFile;
        FileInputStream is = null;
        try {
            strURL = UtilConfig.getString("update_url", "");
            strMD5 = UtilConfig.getString("update_md5", "");
            nFileSize = UtilConfig.getInteger("update_filesize", 0).intValue();
            strLocalFile = UtilConfig.getString("update_localfilename", "");
            if (onSdCard && !strLocalFile.contains("/appcontacts/")) {
                strLocalFile = Environment.getExternalStorageDirectory() + "/appcontacts/" + strLocalFile;
            }
            MessageDigest digester = MessageDigest.getInstance("MD5");
            is = new File(strLocalFile).isAbsolute() ? new FileInputStream(new File(strLocalFile)) : context.openFileInput(strLocalFile);
            if (is == null) {
                if (!onSdCard) {
                    return verifyUpdateFile(context, true);
                }
                return false;
            }
            byte[] bytes = new byte[32768];
            int nTotal = 0;
            while (true) {
                int nRead = is.read(bytes);
                if (nRead > 0) {
                    nTotal += nRead;
                    digester.update(bytes, 0, nRead);
                }
                if (nRead == -1) {
                    break;
                }
            }
            String hexString = bytesToHex(digester.digest());
            KxLog.logDebug(logTag, "nTotal: " + nTotal + "nFileSize: " + nFileSize + "strMD5: " + strMD5 + "hexString: " + hexString);
            if (nTotal != nFileSize || !strMD5.equalsIgnoreCase(hexString)) {
                if (!onSdCard) {
                    return verifyUpdateFile(context, true);
                }
                return false;
            }
            KxLog.logDebug(logTag, "File already download: file from " + strURL + " MD5=" + strMD5 + " Size=" + nFileSize + " local file=" + strLocalFile);
            if (onSdCard) {
                UtilConfig.putString("update_localfilename", strLocalFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (!onSdCard) {
                return verifyUpdateFile(context, true);
            }
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static int getVersionCodeForPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Accepts decimal, "#"-prefixed hex or "0x"-prefixed hex; returns 0 on malformed input.
    public static Long parseLong(String source) {
        int iOffset = 1;
        Long nVulue = Long.valueOf(0);
        try {
            long nParsed;
            if (source.length() >= 1 && source.charAt(0) == '#') {
                iOffset = 1;
            } else if (source.length() >= 2 && source.charAt(0) == '0' && (source.charAt(1) == 'x' || source.charAt(1) == 'X')) {
                iOffset = 2;
            } else {
                iOffset = 0;
            }
            if (iOffset == 0) {
                nParsed = Long.parseLong(source);
            } else {
                nParsed = Long.parseLong(source.substring(iOffset).toLowerCase(), 16);
            }
            return Long.valueOf(nParsed);
        } catch (NumberFormatException e) {
            return nVulue;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionNameForPackage(context, context.getPackageName());
    }

    public static void startUpdateService(Context context, int startType) {
        boolean needImmediateUpload = !UtilConfig.getBoolean("log_upload_suc", true);
        if (needImmediateUpload) {
            KxStatisticsLog.startUpload(context);
        }
        if (UpdateService.isStartUpdateServiceNeeded(context, startType)) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("update_startup_type", startType);
            context.startService(intent);
            if (startType != 2 && !needImmediateUpload) {
                KxStatisticsLog.startUpload(context);
            }
        }
    }

    public static String buildRequestParams(Context context) {
        Context appContext = context.getApplicationContext();
        Display display = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        String strPhoneModel = Build.MODEL.replace('_', '-').replace(' ', '-');
        String strVersion = getVersionName(appContext);
        String strChannelId = getChannelId(appContext);
        StringBuilder sb = new StringBuilder();
        sb.append("ua=").append("bd").append("_").append(screenWidth).append("_").append(screenHeight).append("_").append(URLEncoder.encode(strPhoneModel)).append("_").append(strVersion);
        String ua = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("uid=").append("bd").append("_").append(((TelephonyManager) appContext.getSystemService("phone")).getDeviceId());
        String uid = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("osver=").append("android").append("_").append(Build.VERSION.SDK);
        String osver = sb3.toString();
        String strPid = "pid=01";
        String pid = strPid;
        String strVn = "from=" + strChannelId;
        Locale locale = Locale.getDefault();
        String language = "oslang=" + URLEncoder.encode(locale.getLanguage() + "_" + locale.getCountry());
        StringBuilder sb4 = new StringBuilder();
        sb4.append(ua).append("&").append(uid).append("&").append(osver).append("&").append(pid).append("&").append(strVn).append("&").append(language);
        return sb4.toString();
    }

    // Returns the part of versionName before the first '-' or NUL character.
    public static String getVersionNameForPackage(Context context, String packageName) {
        String str = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            int iSeperateLen = info.versionName.indexOf('-');
            int iEndLen = info.versionName.indexOf('\u0000');
            if (iSeperateLen == -1) {
                str = info.versionName;
            } else if (iEndLen != -1) {
                if (iSeperateLen < iEndLen) {
                    str = info.versionName.substring(0, iSeperateLen);
                } else {
                    str = info.versionName.substring(0, iEndLen);
                }
            } else {
                str = info.versionName.substring(0, iSeperateLen);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return str;
    }

    // The channel id follows the '-' in versionName and must be 4 or 5 characters long.
    public static String getChannelId(Context context) {
        String strVn = "1000z";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            int iSeperateLen = info.versionName.indexOf('-');
            if (iSeperateLen == -1) {
                strVn = "1000z";
            } else {
                int iEndLen = info.versionName.indexOf('\u0000', iSeperateLen);
                if (iEndLen != -1) {
                    strVn = info.versionName.substring(iSeperateLen + 1, iEndLen);
                } else {
                    strVn = info.versionName.substring(iSeperateLen + 1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (strVn.length() < 4 || strVn.length() > 5) {
            KxLog.logDebug(logTag, "Error: channel id length mis-match: [" + strVn + "]");
            if (strVn.length() > 5) {
                return strVn.substring(0, 5);
            }
            return "1000z";
        }
        return strVn;
    }

    public static boolean moveApkToSdCard(Context context) {
        if (context == null) {
            return false;
        }
        boolean isSuc = false;
        String strFileName = UtilConfig.getString("update_localfilename", "");
        String strNewPath = Environment.getExternalStorageDirectory() + "/appcontacts/" + strFileName;
        File oldFile = new File(context.getFilesDir().getAbsolutePath() + "/" + strFileName);
        try {
            FileInputStream is = new FileInputStream(oldFile);
            FileOutputStream os = new FileOutputStream(new File(strNewPath));
            byte[] bytes = new byte[32768];
            int nRead;
            do {
                nRead = is.read(bytes);
                if (nRead > 0) {
                    os.write(bytes, 0, nRead);
                }
            } while (nRead != -1);
            UtilConfig.putString("update_localfilename", strNewPath);
            UtilConfig.save();
            oldFile.delete();
            KxLog.logDebug(logTag, "insert SD card, move apk success.");
            isSuc = true;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return isSuc;
        } catch (IOException e2) {
            e2.printStackTrace();
            return isSuc;
        }
    }

    public static boolean isUpdateReady(Context context) {
        return verifyUpdateFile(context, false);
    }
}
