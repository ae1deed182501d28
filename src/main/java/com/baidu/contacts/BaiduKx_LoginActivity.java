/*
 * Login screen driven by an int state. onCreate goes straight to showErrorState, which sets
 * STATE_READY. In that state, a login-button click runs an ActivationTask; in STATE_ERROR, the
 * click restarts the device-id task. refresh posts a LoginDoneTask. The back key returns result 1,
 * and onStop and onDestroy cancel a running activation task and dismiss its progress.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.controls.ActivationTask;
import com.baidu.kx.controls.Refreshable;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;

public class BaiduKx_LoginActivity extends Activity implements View.OnClickListener,
		Refreshable {
	private static final String TAG = "BaiduKx_LoginActivity";
	private static final boolean DEBUG = false;
	/**
	 * state only ever holds these three values, and onClick and onKeyDown act only on READY, ERROR
	 * and INITIAL.
	 */
	private static final int STATE_INITIAL = 0;
	private static final int STATE_ERROR = 5;
	private static final int STATE_READY = 10;

	private LoginResponseTask imeiTask;
	private int state = 0;
	private String imei;

	private Button loginButton;
	private TextView statusText;
	private ActivationTask loginTask;

	Toast toast;

	/**
	 * The device id is read once and cached. A task is started only for a non-null, non-empty id;
	 * otherwise the click does nothing and the state stays as it was.
	 */
	private void startImeiTask() {
		if (imei == null) {
			imei = readDeviceId();
		}

		KxLog.logVerbose(TAG, "IMEI:" + imei);
		if (imei != null && !imei.equals("")) {
			imeiTask = new LoginResponseTask(this);
			imeiTask.execute(imei);
		}
	}

	/**
	 * TelephonyManager.getDeviceId returns null when no id is available, which startImeiTask then
	 * skips.
	 */
	private String readDeviceId() {
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		String deviceId = telephonyManager.getDeviceId();
		return deviceId;
	}

	/**
	 * Sets STATE_READY, so the next login-button click starts activation. It also shows the error
	 * content and bottom bar and attaches the cancel and settings-text listeners.
	 */
	final void showErrorState() {
		state = STATE_READY;

		findViewById(R.id.cloud_login_wait).setVisibility(View.GONE);

		loginButton.setVisibility(View.VISIBLE);

		findViewById(R.id.cloud_error_content).setVisibility(View.VISIBLE);

		findViewById(R.id.login_bottom).setVisibility(View.VISIBLE);

		findViewById(R.id.cancel_button).setOnClickListener(new LoginCancelListener(this));

		findViewById(R.id.setting_text_bottom).setOnClickListener(
				new SecretAnnounceListener(this));

	}

	final void showInitialState() {
		state = STATE_INITIAL;

		findViewById(R.id.cloud_login_wait).setVisibility(View.VISIBLE);
		statusText.setText(R.string.login_title);

		loginButton.setVisibility(View.GONE);
	}

	/**
	 * Sets STATE_ERROR and labels the button retry, so a click re-runs startImeiTask.
	 */
	final void showRetryState() {
		state = STATE_ERROR;

		findViewById(R.id.cloud_login_wait).setVisibility(View.GONE);

		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.retry_str);
	}

	@Override
	public void refresh() {
		// new Handler() binds to the calling thread's looper, so refresh must be called on a
		// thread that has one, such as the main thread.
		new Handler().post(new LoginDoneTask(this));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cloud_loginbtn) {
			if (state == STATE_READY) {
				loginTask = new ActivationTask(this, this);

				loginTask.execute();

				KxLog.logDebug(TAG, "\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd");
			} else if (state == STATE_ERROR) {
				startImeiTask();
			}
		}

	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cloud_login_dialog);

		statusText = (TextView) findViewById(R.id.cloud_login_message);

		loginButton = (Button) findViewById(R.id.cloud_loginbtn);
		loginButton.setOnClickListener(this);
		showErrorState();
	}

	@Override
	protected void onDestroy() {
		KxLog.logDebug(TAG, "onDestroy()");
		super.onDestroy();

		// The task is cancelled here only if onStop has not already cleared the field.
		if (loginTask != null && !loginTask.isCancelled()) {
			loginTask.cancel(true);
			loginTask.dismissProgress();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 1 is set on every back press. The IMEI task is cancelled only in the initial
			// or error state and only if one was started, and the key still reaches super so the
			// activity closes normally.
			setResult(1);
			if ((state == STATE_INITIAL || state == STATE_ERROR)
					&& imeiTask != null) {
				imeiTask.cancel(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		KxLog.logDebug(TAG, "onPause()");
		super.onPause();
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

	@Override
	protected void onStop() {
		KxLog.logDebug(TAG, "onStop()");
		if (loginTask != null) {
			if (!loginTask.isCancelled())
				loginTask.cancel(true);
			loginTask.dismissProgress();
			// Clearing the field lets onDestroy skip a second cancel and dismiss.
			loginTask = null;
		}

		super.onStop();
	}
}
