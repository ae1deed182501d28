/*
 * Singleton that starts passport register, login and captcha tasks. It also holds the state those
 * tasks share through package access: nonce, verify key, session id and the latest captcha image.
 * Results reach the caller through one HttpResponseListener, and each notify method does nothing
 * when no listener is set.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.kx.http.HttpResponseListener;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class PassportManager {
    private static final String TAG = "PassportManager";

    private static PassportManager instance = null;

    private HttpResponseListener listener;
    String verifyCode = "";
    String verifyKey = "";
    String nonce = "";
    String sessionId = null;

    Bitmap captchaImage = null;

    private static final String PUBLIC_KEY_FILE = "rsa_publickey.crt";

    private static final String SESSION_ID_KEY = "passport_sessionid";
    private PassportManager() {
    }

    public static PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    /**
     * Error codes go to onError and steps to onStatusCode. notifyDone reports through
     * onRequestStart.
     */
    final void notifyResult(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    final void notifyStep(int step) {
        if (listener != null) {
            listener.onStatusCode(step);
        }
    }

    final void notifyDone() {
        if (listener != null) {
            listener.onRequestStart();
        }
    }

    public PublicKey parsePublicKey(String key) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // The string's bytes in the platform default charset are read as X.509 encoded key data.
        // Input that is not such data ends in InvalidKeySpecException.
        byte[] keyBytes = key.getBytes();
        X509EncodedKeySpec encKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFact.generatePublic(encKeySpec);
        return pubKey;
    }

    public void registerAccount(Context aContext, String user, String password,
                                String code) {
        // A DebugSettings URL, when set, replaces the built-in register address.
        String url = DebugSettings.getInstance().getRegisterUrl();
        if (url == null) {
            url = "http://wap.passport.example/mobile/index.php/pspReg";
        }
        new PassportRegisterTask(this, user, password, code, aContext).execute(url);
    }

    public void login(Context aContext, String user, String password,
                      String verifycode, boolean notPhone) {
        String url = DebugSettings.getInstance().getLogin1Url();
        if (url == null) {
            url = "http://wap.passport.example/mobile/index.php/pspLoginReq";
        }
        KxLog.logDebug(TAG, "PASSPORT_LOGIN_STEP1_URL = " + url);
        new PassportLoginTask(this, user, password, verifycode, notPhone,
                aContext).execute(url);
    }

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public String getSessionId() {
        // Reads the session id the login task saved in UtilConfig, or an empty string. This is
        // separate from the sessionId field that hasSessionId checks.
        return UtilConfig.getString(SESSION_ID_KEY, "");
    }

    /**
     * Hands over the captcha once: the field is cleared, so a second call returns null until a new
     * image is loaded.
     */
    public Bitmap takeCaptchaImage() {
        Bitmap bm = captchaImage;
        captchaImage = null;
        return bm;
    }

    public void fetchNonce() {
        new PassportNonceTask(this).execute();
    }

    public boolean hasSessionId() {
        // The literal text "null" counts as no session, as do null and an empty string.
        return sessionId != null && sessionId.length() > 0 && !sessionId.equals("null");
    }

    /**
     * Recycles the captcha unless it is already recycled, then clears it and the sessionId field.
     * nonce and verifyKey are kept.
     */
    public void reset() {
        if (captchaImage != null && !captchaImage.isRecycled()) {
            captchaImage.recycle();
        }
        
        captchaImage = null;
        sessionId = null;
    }
}
