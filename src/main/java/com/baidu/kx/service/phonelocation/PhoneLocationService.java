/*
 * Shows the caller's location for outgoing and incoming calls and hides it when a call is answered
 * or ends. Each start hands its intent to handleCallIntent, which handles an outgoing call itself
 * or reads the call state, per SIM slot on Far2Util devices, and passes it to handlePhoneState.
 * Static fields keep the ringing flag and timestamps between starts, and onCreate must set the
 * vibrator and telephony manager first. For outgoing calls a background thread watches the radio
 * log and vibrates once when the call is answered.
 */
package com.baidu.kx.service.phonelocation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.Far2Util;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PhoneLocationService extends Service implements Runnable {

  private static boolean ringing = false;
  private static long lastCallTime;
  private static long lastRingTime;
  private static Vibrator vibrator;
  private static TelephonyManager telephony;
  private static final String TAG = "PhoneLocationService";

  private void handleCallIntent(Intent intent, Context context) {
    if (intent == null || intent.getAction() == null || "".equals(intent.getAction())) {
      KxLog.logVerbose(TAG, "showLocation.intent is null");
    } else {
      if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
        // 处理播出电话事件
        ringing = false;
        // The next branch uses lastCallTime to ignore state intents that arrive within 500 ms of
        // an outgoing call while nothing is ringing.
        lastCallTime = SystemClock.elapsedRealtime();
        String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        KxLog.logVerbose(TAG, "call OUT:" + outgoingNumber);
        CallLocationManager.getInstance(context).showLocation(outgoingNumber);
        Thread thread = new Thread(this);
        thread.start();
      } else if (!ringing
          && (SystemClock.elapsedRealtime() - lastCallTime) < 500) {
        // 当前播出电话的历史时间不足0.5秒
      } else {
        // Slots 0 and 1 are both checked, and each enabled slot with a state other than -1 is
        // handled, so one intent can be processed twice.
        if (DeviceUtil.creator() instanceof Far2Util) {
          for (int i = 0; i < 2; i++) {
            if (DeviceUtil.creator().getPhoneModeEnabled(i)) {
              int state = Far2Util.getPhoneState(context, i);
              if (state != -1) {
                handlePhoneState(intent, context, state);
              }
            }
          }
        } else {
          handlePhoneState(intent, context, telephony.getCallState());
        }
      }
    }
  }

  private void handlePhoneState(Intent intent, Context context, int state) {
    switch (state) {
    case TelephonyManager.CALL_STATE_RINGING:
      // 处理呼入电话事件
      ringing = true;
      String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
      KxLog.logVerbose(TAG, "RINGING :" + incomingNumber);
      CallLocationManager.getInstance(context).showLocation(incomingNumber);
      break;
    case TelephonyManager.CALL_STATE_OFFHOOK:
      // 判断是摘机还是来电结束引起的offhook
      if (ringing) {
        incomingNumber = null;
        KxLog.logVerbose(TAG, "incoming ACCEPT :" + incomingNumber);
        // Only a RINGING state sets the flag, so an OFFHOOK from an outgoing call leaves the
        // location shown.
        CallLocationManager.getInstance(context).hideLocation();
        ringing = false;
      }
      break;
    case TelephonyManager.CALL_STATE_IDLE:
      // 判断是挂机还是来电未接听引起的idle
      if (SystemClock.elapsedRealtime() - lastRingTime < 500) {
        // IDLE events within 500 ms of the last one are dropped but still move lastRingTime: with
        // IDLE at 1000 and then 1300 ms, the second is skipped and the window now runs to 1800.
        lastRingTime = SystemClock.elapsedRealtime();
        break;
      }
      lastRingTime = SystemClock.elapsedRealtime();
      if (UtilConfig.getBoolean(
          "setting_dialer_hold_off_vibrate", true)) {
        vibrator.vibrate(200);
      }
      KxLog.logVerbose(TAG, "incoming IDLE");
      CallLocationManager.getInstance(context).hideLocation();
      break;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    // These are static fields that handleCallIntent and run use, so they must be set before the
    // first onStart.
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    telephony = (TelephonyManager)
        getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Override public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    KxLog.logVerbose(TAG, "onStart");

    PhoneLocator.getInstance().init(getApplicationContext());
    handleCallIntent(intent, getApplicationContext());
  }

  @Override public void run() {
    // cs is the state when watching starts; the loop stops early on IDLE only if that state was
    // OFFHOOK.
    int cs = telephony.getCallState();
    long now = System.currentTimeMillis();
    Process process = null;
    BufferedReader bufferedReader = null;
    try {
      process =
          Runtime.getRuntime()
              .exec("logcat -b radio");
      bufferedReader = new BufferedReader(
          new InputStreamReader(process.getInputStream()));

      String line;
      long dialingTime = 0;
      boolean alerting = false;
      boolean firstAlerting = false;
      while ((line = bufferedReader.readLine()) != null) {
        if (cs == TelephonyManager.CALL_STATE_OFFHOOK
            && telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
          break;
        }
        // readLine blocks, so the five-minute limit is checked only when a line arrives.
        if ((System.currentTimeMillis() - now) > 300 * 1000) {
          break;
        }
        if (line.contains("GET_CURRENT_CALLS") && line.contains("DIALING")) {
          // A DIALING line restarts the timer unless an ALERTING line has already come after a
          // recorded dial time.
          if (!alerting || dialingTime == 0) {
            dialingTime = System.currentTimeMillis();
            alerting = false;
          }
        } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ALERTING")
            && !firstAlerting) {
          long timeOffset = System.currentTimeMillis() - dialingTime;
          alerting = true;
          if (timeOffset > 1500 && timeOffset < 20 * 1000) {
            firstAlerting = true;
          }
        } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ACTIVE")) {
          if (firstAlerting) {
            if (UtilConfig.getBoolean("setting_dialer_hold_on_vibrate", true)) {
              Thread.sleep(300);
              vibrator.vibrate(200);
            }
            // Returning ends the watch after the single vibration, and the finally block still
            // destroys the logcat process.
            return;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (process != null) {
        process.destroy();
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
