/*
 * Supplies the registration request's form fields and reads its JSON reply, as the two hooks of
 * PassportTask. buildParams sends the password RSA-encrypted and signs the fields with an MD5 over
 * a fixed-order string, using the manager's stored verify-code string and then clearing it.
 * parseResponse stores the reply's verify-code string on the manager, saves the session id and
 * starts loading the verify image. A verify-code string from one reply therefore goes with the
 * next request only.
 */
package com.baidu.kx.people;

import android.content.Context;

import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.RsaUtil;
import com.baidu.sim.util.UtilConfig;

import java.util.HashMap;

import org.json.JSONObject;

class PassportRegisterTask extends PassportTask {

	final PassportManager manager12;

	public PassportRegisterTask(PassportManager manager, String username, String password,
			String verifyCode, Context context) {
		super(manager, username, password, verifyCode, context);
		this.manager12 = manager;
	}

	@Override
	protected Object parseResponse(JSONObject resp) {
		PassportResponse response =new PassportResponse(manager12);
		response.returnCode = resp.optInt("ret", -1);
		// Also kept in the task's own retCode field.
		retCode = response.returnCode;
		response.retMessage = resp.optString("retmsg", "");
		response.userId = resp.optInt("userid", -1);

		response.weakPassword = resp.optBoolean("weakpass", false);
		response.verifyCodeString = resp.optString("vcodestring", "");
		manager12.verifyCode = response.verifyCodeString;
		response.sessionId = resp.optString("sid", "");
		// Saved even when empty, replacing any earlier session id.
		UtilConfig.putString("passport_sessionid", response.sessionId);
		UtilConfig.save();
		KxLog.logDebug("PassportManager", "result.ret:" + retCode + ", " + response.retMessage);
		loadVerifyCode(resp.optString("verifyurl", ""));
		return response;
	}

	@Override
	protected HashMap buildParams() {
		DeviceUtil deviceUtil = new DeviceUtil();
		String simIMSI = deviceUtil.getSimImsiNbr(context);
		String userName = UserManager.getInstance().getUsername();
		String password = this.password;
		KxLog.logDebug("PassportManager", "mPassword:***");
		try {
			password = RsaUtil.encryptWithAssetKey(context, this.password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signed string lists the fields in alphabetical key order, with the verify fields
		// appended after them; the map holds the same values.
		String str = (("clientid=" + simIMSI) + "&login=1&p=" + password) + "&phone=" + userName
				+ "&un=" + username + "&v=1";
		HashMap paramMap = new HashMap();
		paramMap.put("un", username);
		paramMap.put("clientid", simIMSI);
		paramMap.put("phone", userName);
		paramMap.put("p", password);
		paramMap.put("login", "1");
		if (this.verifyCode != null && this.verifyCode.length() > 0) {
			paramMap.put("vcode", this.verifyCode);
			str = str + "&vcode=" + this.verifyCode;
		}
		if (manager12.verifyCode.length() > 0) {
			paramMap.put("vcodestring", manager12.verifyCode);
			str = str + "&vcodestring=" + manager12.verifyCode;
			// Cleared after use, so a verify-code string is sent once.
			manager12.verifyCode = "";
		}
		// The SIM IMSI is appended once more, with no separator, to the signed string only.
		str = str + DeviceUtil.creator().getSimImsiNbr(context);
		paramMap.put("v", "1");
		Md5Util util = new Md5Util();
		String signature = util.md5(str);
		KxLog.logVerbose("PassportManager", "MD5Encode:" + str);
		paramMap.put("sig", signature);
		return paramMap;
	}
}
