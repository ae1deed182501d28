/*
 * Finds the APN name of the mobile data connection and steers the device toward a usable one.
 * getApn reads the name from the mobile NetworkInfo's extra info. If no active network is
 * available, it first switches mobile data on through TelephonyManager's hidden ITelephony object
 * and pauses. If the name is empty, it marks the carriers row for cmnet as the preferred APN and
 * pauses again. It then rereads the name and returns it in lower case.
 */
package com.baidu.sim.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ApnManager {
	private static final String TAG = "NetCheck";
	public static Context appContext = null;

	public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	public static final Uri RESTORE_CARRIERS_URI = Uri.parse("content://telephony/carriers/restore");
	public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Selects the carriers-table row whose apn column equals the lowercased name and whose current
	 * column is 1, then writes that row's _id into the preferapn URI as apn_id. Returns 1 after
	 * the update and 0 when no row matches. An SQLException is logged and also yields 1.
	 */
	private static int updateCurrentApn(ContentResolver resolver, String apnName) {
		KxLog.logVerbose(TAG, "updateCurrentAPN");
		int ret = 0;
		String apnId = null;
		String sql = " apn = ? and current = 1";
		String[] selectionArgs = new String[] { apnName.toLowerCase() };

		Cursor cursor = null;
		try {
			cursor = resolver.query(CARRIERS_URI, null, sql, selectionArgs, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				// When several rows match, only the first one is used.
				apnId = cursor.getString(cursor.getColumnIndex("_id"));
			}
			KxLog.logDebug(TAG, "NetCheck updateCurrentAPN.apnId:" + apnId);
			if (apnId == null) {
				ret = 0;
			} else {
				ContentValues values = new ContentValues();
				values.put("apn_id", apnId);
				resolver.update(PREFER_APN_URI, values, null, null);
				ret = 1;
			}

		} catch (SQLException e) {
			KxLog.logDebug(TAG, "NetCheck updateCurrentAPN.e:" + e.getMessage());
			ret = 1;
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	/**
	 * Calls the private getITelephony method of TelephonyManager, then calls
	 * enableDataConnectivity or disableDataConnectivity on the object it returns, choosing the
	 * name from the flag. Any exception, including a method that does not exist, gives false.
	 */
	private boolean setMobileDataEnabled(Context context, boolean enabled) {
		KxLog.logVerbose(TAG, "getApn");
		boolean connected = true;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Method m_Method = telephonyManager.getClass().getDeclaredMethod("getITelephony");
			m_Method.setAccessible(true); // 取消Java语言访问检查 private
			Object m_obj = m_Method.invoke(telephonyManager);

			Method method = m_obj.getClass().getMethod((enabled ? "enable" : "disable") + "DataConnectivity");
			method.invoke(m_obj);
		} catch (Exception e) {
			connected = false;
			KxLog.logDebug(TAG, "NetCheck cannot fake telephony");
		}

		return connected;
	}

	public String getApn(Context context) {
		KxLog.logVerbose(TAG, "getApn");
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conManager == null) {
			KxLog.logVerbose(TAG, "getApn.conManager is null.");
			return null;
		}
		// Type 0 is ConnectivityManager's mobile network type, so this reads the mobile connection
		// even while another network is active.
		NetworkInfo info = conManager.getNetworkInfo(0);

		if (info == null) {
			KxLog.logVerbose(TAG, "etApn.info is null.");
			return null;
		}
		String oldAPN = info.getExtraInfo();
		boolean netStatus = conManager.getActiveNetworkInfo() != null ? conManager.getActiveNetworkInfo().isAvailable()
				: false;
		KxLog.logVerbose(TAG, "NetCheck getApn.oldAPN:" + oldAPN + " netSataus:" + netStatus);

		if (!netStatus) {
			KxLog.logDebug(TAG, "NetCheck getApn.setMobileDataEnabled(true)");
			setMobileDataEnabled(context, true);
			try {
				Thread.sleep(4012);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if ("".equals(oldAPN)) {
			updateCurrentApn(context.getContentResolver(), "cmnet");
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String newApn = conManager.getNetworkInfo(0).getExtraInfo();
		KxLog.logDebug(TAG, "NetCheck getApn.newApn:" + newApn);

		return newApn == null ? null : newApn.toLowerCase();
	 
	}
}
