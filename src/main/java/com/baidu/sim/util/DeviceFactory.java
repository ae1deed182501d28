/*
 * Picks the device helper for the current phone model and caches it in static fields shared by
 * every factory instance. The constructor lowercases Build.MODEL once, and getDeviceUtil then
 * matches it against model substrings and returns the cached or newly built helper.
 */
package com.baidu.sim.util;

import android.os.Build;

/**
 * 处理不同机型之差异的工厂类
 */
public class DeviceFactory {
	private String model;
	public static final String TAG = "DeviceFactory";

	public static final String SCH_I909_MODEL = "sch-i909";
	public static final String SCH_MODEL = "sch";
	public static final String I909_MODEL = "i909";
	public static final String XT800_MODEL = "xt800";
	public static final String CHANGHONG_MODEL = "changhong";
	public static final String H5018_MODEL = "h5018";

	public static DeviceUtil defaultUtil;
	public static SamsungDeviceUtil samsungUtil;
	public static Far2Util far2Util;
	public static XT800Util xt800Util;

	public DeviceFactory() {
		this.model = Build.MODEL.toLowerCase();
	}

	public DeviceUtil getDeviceUtil() {
		// Both substrings must appear, as in "sch-i909", which contains "sch" and "i909"; the
		// XT800 branch below needs an exact match instead.
		if (model != null && model.contains(SCH_MODEL)  && model.contains(I909_MODEL)) {
			if (samsungUtil == null) {
				samsungUtil = new SamsungDeviceUtil();
				return samsungUtil;
			} else {
				return samsungUtil;
			}
		} else if (model != null && model.contains(CHANGHONG_MODEL)  && model.contains(H5018_MODEL)) {
			if (far2Util == null) {
				far2Util = new Far2Util();
				// On the first call, a phone without both cards active gets a fresh DeviceUtil
				// stored in the shared defaultUtil.
				if (far2Util.isBothCardEnabled()) {
					return far2Util;
				} else {
					defaultUtil = new DeviceUtil();
					return defaultUtil;
				}
			} else {
				// Later calls return defaultUtil only if one exists and the dual-card check still
				// fails; otherwise they return far2Util.
				if (defaultUtil != null && !far2Util.isBothCardEnabled()) {
					return defaultUtil;
				} else {
					return far2Util;
				}
			}
		} else if (model != null && model.equals(XT800_MODEL)) {
			if (xt800Util == null) {
				xt800Util = new XT800Util();
				return xt800Util;
			} else {
				return xt800Util;
			}
		}
		else {
			if (defaultUtil == null) {
				defaultUtil = new DeviceUtil();
				return defaultUtil;
			} else {
				return defaultUtil;
			}

		}
	}

}
