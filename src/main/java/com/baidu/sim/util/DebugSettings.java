/*
 * Holds optional developer overrides for server addresses and URLs, read from a file named
 * kxdebugset at the root of external storage. A single instance, created lazily, wraps a
 * PropertyFileReader; each getter asks it for one key and returns null when there is no reader. As
 * written, enabled is still false when the constructor tests it, so the file is never opened and
 * every getter returns null.
 */
package com.baidu.sim.util;

import android.os.Environment;

import java.io.IOException;

public class DebugSettings {
	
	private static final String DEBUG_FILE_NAME = "kxdebugset";
	private static DebugSettings instance = null;
	/**
	 * Field initializers run before the constructor body, so this false is the value the
	 * constructor's check sees.
	 */
	private boolean enabled = false;
	private PropertyFileReader settings;
	
	private DebugSettings() { 
		if (enabled) {
			String sdPath = String.valueOf(Environment.getExternalStorageDirectory());
			try {
				// A missing or unreadable file throws IOException, which is printed; settings then
				// stays null, so the getters fall back to null.
				settings = new PropertyFileReader(sdPath + "/" + DEBUG_FILE_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static DebugSettings getInstance() {
		if (instance == null)
			instance = new DebugSettings();
		
		return instance;
	}
	
	/**
	 * Returns null when there is no reader; otherwise returns whatever PropertyFileReader gives
	 * for the xmppserver key.
	 */
	public String getXmppServer() {
		if (settings != null) {
			return settings.getValue("xmppserver");
		} else {
			return null;
		}
	}
	
	public String getXmppPort() {
		if (settings != null) {
			return settings.getValue("xmppport");
		} else {
			return null;
		}
	}
	
	public String getInfoUrl() {
		if (settings != null) {
			return settings.getValue("getinfo_url");
		} else {
			return null;
		}
	}
	
	public String getHttpFileUrl() {
		if (settings != null) {
			return settings.getValue("httpfile_url");
		} else {
			return null;
		}
	}
	
	public String getContactSyncUrl() {
		if (settings != null) {
			return settings.getValue("contactsyn_url");
		} else {
			return null;
		}
	}
	
	public String getUpdateUrl() {
		if (settings != null) {
			return settings.getValue("update_url");
		} else {
			return null;
		}
	}
	
	public String getRegisterUrl() {
		if (settings != null) {
			return settings.getValue("register_url");
		} else {
			return null;
		}
	}
	
	public String getLogin1Url() {
		if (settings != null) {
			return settings.getValue("login1_url");
		} else {
			return null;
		}
	}
	
	public String getLogin2Url() {
		if (settings != null) {
			return settings.getValue("login2_url");
		} else {
			return null;
		}
	}
	
	public String getBackupUrl() {
		if (settings != null) {
			return settings.getValue("backup_url");
		} else {
			return null;
		}
	}
	
	public String getRecoveryUrl() {
		if (settings != null) {
			return settings.getValue("recovery_url");
		} else {
			return null;
		}
	}
	
	public String getFeedbackUrl() {
		if (settings != null) {
			return settings.getValue("feedback_url");
		} else {
			return null;
		}
	}
	
	public String getCheckWhiteUrl() {
		if (settings != null) {
			return settings.getValue("checkwhite_url");
		} else {
			return null;
		}
	}
	
	public String getNeedCheckWriteList() {
		if (settings != null) {
			return settings.getValue("needCheckWriteList");
		} else {
			return null;
		}
	}
}
