/*
 * Builds the opening stream tag that carries the client's login credentials as attributes. One
 * shared instance is configured through setters, and then toXML renders the jid, the compression
 * setting, a hashed password with either the login token or, for reauth, the session token, and
 * optional device information. reset clears the identity and mode between logins but keeps token,
 * sessionToken and context.
 */
package com.baidu.kx.smackx.packet;

import android.content.Context;

import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.Util;

import org.jivesoftware.smack.packet.Packet;

public class KxAuthPacket extends Packet {
	/**
	 * The constructor is private, so every caller configures and reads this one instance's fields.
	 */
	public static final KxAuthPacket INSTANCE = new KxAuthPacket();
	private String version = "1.0";
	private String authType;
	private String jid;
	private String compress;
	private String token;
	private String passKey;
	private String sessionToken;
	private Context context;

	private KxAuthPacket() {
	}

	/**
	 * Produces "android:<os>:<appVersion>:<deviceName>". A missing part leaves its slot empty but
	 * keeps the colons; for example, a null context gives "android:<os>::".
	 */
	private String buildDeviceInfo(Context context) {
		StringBuffer cdo = new StringBuffer();
		cdo.append("android:");
		String os = Util.getOsVersion();
		if (os != null) {
			cdo.append(os);
		}
		cdo.append(":");
		if (context != null) {
			String appVersion = Util.getAppVersion(context
					.getApplicationContext());
			if (appVersion != null) {
				cdo.append(appVersion);
			}
		}
		cdo.append(":");
		if (context != null) {
			String deviceName = Util
					.getDeviceName(context.getApplicationContext());
			if (deviceName != null) {
				cdo.append(deviceName);
			}
		}
		return cdo.toString();
	}

	private String getOsInfo() {
		return "os:osv:v:an";
	}

	/**
	 * The password proof is md5(md5(passKey) + "+" + token), so the raw passKey is never written
	 * into the XML; the token argument is either the login token or the session token.
	 */
	private String encryptPassword(String token) {
		return new Md5Util().md5(new Md5Util().md5(passKey) + "+" + token);
	}

	public String getJid() {
		return jid;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getToken() {
		return token;
	}

	public void setPassKey(String passKey) {
		this.passKey = passKey;
	}

	public String getCompress() {
		return compress;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAuthType() {
		return authType;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	/**
	 * token, sessionToken and context stay set, so the next toXML still sends device info and any
	 * token, but sends no pass because passKey is now null.
	 */
	public void reset() {
		jid = null;
		passKey = null;
		authType = null;
		compress = null;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<stream:stream ");
		sb.append(" xmlns=\"jabber:client\"");
		sb.append(" xmlns:stream=\"http://etherx.jabber.org/streams\"");
		sb.append(" kxauth='" + version + "'");
		if (jid != null) {
			sb.append(" jid='" + jid + "'");
		}

		if (compress != null) {
			sb.append(" compress='" + compress + "'");
		}

		// Normal login sends the login token as t, and adds pass only when passKey is set.
		if (!"reauth".equals(authType) && token != null) {
			if (passKey != null) {
				String pass = encryptPassword(token);
				sb.append(" pass='" + pass + "'");
			}
			sb.append(" t='" + token + "'");
		}
		// Reauth sends the session token as st instead; if authType is "reauth" but sessionToken
		// is null, no token is sent at all.
		if ("reauth".equals(authType) && sessionToken != null) {
			if (passKey != null) {
				String pass = encryptPassword(sessionToken);
				sb.append(" pass='" + pass + "'");
			}
			sb.append(" st='" + sessionToken + "'");
		}

		// Device attributes are sent only after setContext; cik is always a fixed string.
		if (context != null) {
			sb.append(" cik='" + getOsInfo() + "'");
			sb.append(" civ='" + buildDeviceInfo(context) + "'");
		}
		// The tag is left open; StreamEndPacket supplies the matching close.
		sb.append(" >");
		return sb.toString();
	}
}
