package com.baidu.sim.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Static key/value store kept in one ini file. Puts and removes change only the in-memory copy
 * until save() writes the whole set back.
 */
public class UtilConfig {

	private static final String TAG = "UtilConfig";
	private static Properties properties = new Properties();
	/** Set while the file could not be read, so save() does not overwrite what it holds. */
	private static boolean readFailed;

	private static final String SHARED_PREFS_DIR = "/data/data/com.baidu.kx/shared_prefs/";

	public static Boolean getBoolean(String key, boolean b) {
		// Any stored text other than "true" (ignoring case) reads as false.
		return Boolean.valueOf(getString(key, String.valueOf(b)));
	}

	public static Float getFloat(String key, float f) {
		float value = f;
		return Float.valueOf(getString(key, String.valueOf(value)));
	}

	public static Integer getInteger(String key, Integer integer) {
		// Throws NumberFormatException when the stored text is not an integer. A null default also
		// throws when the key is absent, because it becomes the text "null".
		return Integer.valueOf(getString(key, String.valueOf(integer)));
	}

	public static Long getLong(String key, long v) {
		long value = v;
		return Long.valueOf(getString(key, String.valueOf(value)));
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		load();
		return properties.getProperty(key, defaultValue);
	}

	// Reads the ini file into memory once, creating the directory and file when missing
	private static void load() {
		// The check is on size, so an empty or unreadable file is read again on every call. Read
		// errors are logged, leave the store empty and keep save() from writing.
		if (properties == null || properties.size() == 0) {
			FileInputStream fis = null;
			readFailed = true;
			try {
				File bkxDir = new File(UtilConfig.SHARED_PREFS_DIR);
				if (!bkxDir.exists()) {
					bkxDir.mkdirs();
				}
				File bkxFile = new File(UtilConfig.SHARED_PREFS_DIR, "baidukx.ini");
				if (!bkxFile.exists()) {
					bkxFile.createNewFile();
				}
				fis = new FileInputStream(bkxFile);

				properties.load(fis);
				readFailed = false;
			} catch (FileNotFoundException e) {
				KxLog.logVerbose(TAG, e.toString());
			} catch (IOException e1) {
				KxLog.logVerbose(TAG, e1.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e2) {
						KxLog.logVerbose(TAG, e2.toString());
					}
				}
			}
		}
	}

	public static void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public static void putFloat(String key, Float value) {
		putString(key, String.valueOf(value));
	}

	public static void putInteger(String key, Integer value) {
		putString(key, String.valueOf(value));
	}

	/**
	 * Overwrites the file with every entry in memory. Failures are only logged. Nothing is written
	 * while the file could not be read, as the entries in memory are not all that it holds.
	 */
	public static void save() {
		if (readFailed) {
			return;
		}
		FileOutputStream fos = null;
		synchronized (properties) {
			try {
				fos = new FileOutputStream(UtilConfig.SHARED_PREFS_DIR + "baidukx.ini");
				properties.store(fos, "");
			} catch (FileNotFoundException e) {
				KxLog.logVerbose(TAG, e.toString());
			} catch (IOException e1) {
				KxLog.logVerbose(TAG, e1.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e2) {
						KxLog.logVerbose(TAG, e2.toString());
					}
				}
			}
		}
	}

	public static void putLong(String key, long value) {
		putString(key, String.valueOf(value));
	}

	public static void putString(String key, String value) {
		load();
		// A null value is ignored and leaves any earlier value in place.
		if (value != null) {
			properties.put(key, value);
		}
	}

	public static Boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static Integer getInteger(String key) {
		return getInteger(key, Integer.valueOf(-1));
	}

	public static Float getFloat(String key) {
		return getFloat(key, 0.0F);
	}

	public static Long getLong(String key) {
		return getLong(key, -1);
	}

	public static boolean contains(String key) {
		// Loads the file first, so keys stored there are reported.
		load();
		return properties != null && key != null ? properties.containsKey(key) : false;
	}

	public static void remove(String key) {
		load();
		properties.remove(key);
	}

    /**
     * Receives the key of a config entry that changed.
     */
    public abstract interface onConfigChangeListener {
        public abstract void onConfigChanged(String key);
    }
}
