/*
 * Runs a two-request passport login on top of PassportTask, which provides username, password,
 * verifyCode, context, url, retCode, sendRequest and loadVerifyCode. Step 1 sends only the id and
 * v, and its reply's nonce is stored on the shared PassportManager. parseResponse then moves to
 * step 2, swaps the URL and sends again with the RSA-encrypted nonce plus password. The step 2
 * reply stores the verify key and session id and loads the verification image.
 */
package com.baidu.kx.people;

import android.content.Context;

import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.RsaUtil;
import com.baidu.sim.util.UtilConfig;

import java.util.HashMap;

import org.json.JSONObject;

class PassportLoginTask extends PassportTask {

    final PassportManager manager;
    private int step = 1;

    /**
     * Sent as force_phone: "1" by default and "-1" when notPhone is true.
     */
    private String forcePhone = "1";

    public PassportLoginTask(PassportManager manager, String aName,
                             String aPassword, String aVerifyCode, boolean notPhone,
                             Context aContext) {
        super(manager, aName, aPassword, aVerifyCode, aContext);
        this.manager = manager;
        if (notPhone) {
            forcePhone = "-1";
        }
    }

    @Override
    protected Object parseResponse(JSONObject obj) {
        JSONObject data = obj;

        retCode = data.optInt("ret");
        // A negative ret stops the flow only at step 1. At step 2 the nonce, verify key and
        // session id are still read.
        if (retCode < 0 && step == 1) {
            return null;
        }
        manager.nonce = data.optString("nonce", "");
        KxLog.logVerbose("PassportManager", "mStep:" + this.step + ", " + retCode + ","
                + data.optString("retmsg") + ", " + manager.nonce);

        if (step == 1) {
            step = 2;
            url = "http://wap.passport.example/mobile/index.php/pspLogin";
            // DebugSettings can override the step 2 address. The result of the second sendRequest
            // becomes this call's result.
            String tmp = DebugSettings.getInstance().getLogin2Url();
            if (tmp != null) {
                url = tmp;
            }
            KxLog.logDebug("PassportManager", "PASSPORT_LOGIN_STEP2_URL = " + url);
            return sendRequest();
        } else {
            manager.verifyKey = data.optString("verifykey", "");
            String sessionId = data.optString("sid", "");
            KxLog.logVerbose("PassportManager", "session id received");
            UtilConfig.putString("passport_sessionid", sessionId);
            UtilConfig.save();
            loadVerifyCode(data.optString("verifyurl", ""));
            return null;
        }
    }

    @Override
    protected HashMap buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", username);
        params.put("v", "1");
        if (step == 2) {
            params.put("nonce", manager.nonce);
            String code = null;
            KxLog.logVerbose("PassportManager", "login preparePostData");
            try {
                // The nonce is put in front of the password before encryption. If encryption
                // throws, p is left out of the request.
                code = RsaUtil.encryptWithAssetKey(context, manager.nonce + password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (code != null) {
                params.put("p", code);
            }
            if (this.verifyCode != null && this.verifyCode.length() > 0) {
                params.put("verifycode", verifyCode);
            }
            if (manager.verifyKey != null && manager.verifyKey.length() > 0) {
                params.put("verifykey", manager.verifyKey);
                // Cleared after being added, so the verify key is sent with one request only.
                manager.verifyKey = "";
            }
            DeviceUtil du = new DeviceUtil();
            params.put("clientid", du.getSimImsiNbr(context));
            params.put("force_phone", forcePhone);
        }
        return params;
    }
}
