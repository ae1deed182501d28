/*
 * Runs a voice search screen that records speech through the shared VoiceSearchManager singleton,
 * plays start and end cues from a SoundPool, and shows matches in a list. The integer state moves
 * from idle to recording in startRecord, to detecting in startDetect, and back to idle in
 * cancelRecording. The voice button's click listener picks the next step from that state. Manager
 * callbacks reach the views only through runOnUiThread and small task objects that hold this
 * activity, while delayed runnables are posted on the single Handler. onCreate sets up the
 * manager, sounds and views before posting the delayed initRunnable, and onPause and onDestroy
 * cancel any active session.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.VoiceResultAdapter;
import com.baidu.kx.audio.IVoiceSearchManagerListener;
import com.baidu.kx.audio.VoiceSearchManager;
import com.baidu.kx.controls.VoiceSearchButton;
import com.baidu.kx.controls.VoiceSearchLayoutTopBar;
import com.baidu.kx.controls.VoiceSearchLayoutTopBar.OnFlingDownListener;
import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * 语音找联系人主界面。
 *
 */
public class VoiceSearchActivity extends Activity implements
		IVoiceSearchManagerListener, VoiceSearchLayoutTopBar.OnFlingDownListener {
	static {
		// Runs in the static initializer, so the native library is loaded once when the class is
		// initialized, before onCreate; if it cannot be found, UnsatisfiedLinkError is thrown at
		// that point.
		System.loadLibrary("Audiofe_V1");
	}
	private static final String TAG = "VoiceSearchActivity";
	/*
	 * 录音过程中三种状态: 录音状态，检测状态，无状态
	 */
	private static final int STATE_RECORDING = 10001;
	private static final int STATE_DETECTING = 10002;
	private static final int STATE_IDLE = 10000;
	/**
	 * Holds one of the three STATE_ constants. viewOnClickListener switches on their raw numbers,
	 * so these constants must keep their values.
	 */
	int state = STATE_IDLE;// 当前的录音状态
	/*
	 * 界面打开后，延迟一定时间执行初始任务
	 */
	private static final int INIT_DELAY = 700;
	/**
	 * Milliseconds between startRecord and the run of detectRunnable.
	 */
	private static final int RECORD_DELAY = 500;
	/**
	 * 30 * 1000 = 30000 ms after startDetect before timeoutRunnable runs, unless cancelRecording
	 * removes it first.
	 */
	private static final int DETECT_TIMEOUT = 30 * 1000;
	private static final int DEFAULT_DELAY = 50;
	RelativeLayout resultLayout;
	boolean readyForInput = true;
	/**
	 * startRecord resets these flags. In the click listener, speechEnded decides whether a tap
	 * while recording moves on to detection or cancels.
	 */
	boolean speechEnded = false;
	Toast toast;
	VoiceSearchButton voiceButton;
	private ImageButton backButton;
	/**
	 * While false, setStatusText ignores every update and the status text keeps what it shows.
	 */
	boolean statusVisible = true;
	SoundPool soundPool;
	private int startSoundId;
	int endSoundId;
	/**
	 * These asset names are copied into SHARED_PREFS_DIR so that SoundPool can load them by file
	 * path.
	 */
	private static final String AUDIO_START_FILE ="audio_start.mp3";
	private static final String AUDIO_END_FILE = "audio_end.mp3";
	private static final String SHARED_PREFS_DIR = "/data/data/com.baidu.kx/shared_prefs/";
	private TextView statusText;
	/**
	 * Each runnable holds this activity and is posted on handler. Removing one with
	 * handler.removeCallbacks needs the same instance, which is why they are kept in fields.
	 */
	Runnable initRunnable = new VoiceSearchRunnable(this);
	Runnable detectRunnable = new VoiceSearchBreathRunnable(this);
	Runnable timeoutRunnable = new VoiceSearchTimeoutCheckRunnable(this);
	Runnable retryRunnable = new VoiceSearchFlagRunnable(this);
	final Handler handler = new Handler();
	VoiceResultAdapter resultAdapter;
	ListView listView;
	/**
	 * Time of the last voice-button tap, in ms since the epoch; taps less than 500 ms apart are
	 * dropped.
	 */
	long lastClickTime = 0L;
	private VoiceSearchLayoutTopBar topBar;
	boolean resultShown = false;

	/**
	 * Takes a string resource id and does nothing while statusVisible is false.
	 */
	void setStatusText(int statResId) {
		if (statusVisible) {
			statusText.setText(statResId);
		}
	}

	/**
	 * Copies an asset into SHARED_PREFS_DIR under the same name, in 1024-byte chunks. IO errors
	 * are printed and swallowed, so the caller carries on either way.
	 */
	private void copyAssetToPrefs(String filename) {
		InputStream in = null;
		FileOutputStream out = null;
		File tmpfile = new File(SHARED_PREFS_DIR + filename);
		// An existing file is kept as it is, so the copy only happens while the file is absent.
		if (tmpfile.exists()) {
			return;
		}
		try {
			in = getAssets().open(filename);
			out = new FileOutputStream(tmpfile);
			byte[] buf = new byte[1024];
			int len = 0;
			// The loop stops when read returns -1 at the end of the stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only streams that were opened are closed; either one is still null if opening
			// failed.
			try {
				if(in != null)
				in.close();
				if(out != null)
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies both cue files first because SoundPool.load is given file paths here. It then loads
	 * them into a pool of at most 2 streams on STREAM_MUSIC, and the returned ids are what play
	 * uses later.
	 */
	private void initSounds() {
		copyAssetToPrefs(AUDIO_START_FILE);
		copyAssetToPrefs(AUDIO_END_FILE);
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		startSoundId = soundPool.load(SHARED_PREFS_DIR + AUDIO_START_FILE, 1);
		endSoundId = soundPool.load(SHARED_PREFS_DIR + AUDIO_END_FILE, 1);
	}

	/**
	 * Looks up views from the layout set in onCreate, so it must run after setContentView. It also
	 * attaches the fling-down, voice-button and back-button listeners.
	 */
	private void initViews() {
		topBar = (VoiceSearchLayoutTopBar) findViewById(R.id.layout_top_bar);
		topBar.setmOnFlingDownListener(this);
		voiceButton = (VoiceSearchButton) findViewById(R.id.voice_button);
		voiceButton
				.setViewOnClickListener(new VoiceSearchActivity.viewOnClickListener(this));
		backButton = (ImageButton) findViewById(R.id.top_bar_btn_back);
		backButton.setOnClickListener(new VoiceSearchCloseClickListener(this));
		statusText = (TextView) findViewById(R.id.status_text);
		listView = (ListView) findViewById(R.id.result_list);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
	}

	/**
	 * Starts the manager with this activity as listener, shows the breathing button, hides earlier
	 * results and enters STATE_RECORDING. detectRunnable is posted RECORD_DELAY (500 ms) later,
	 * and the flags are reset so a new session starts with speechEnded and resultShown false.
	 */
	final void startRecord() {
		KxLog.logVerbose(TAG, "startRecord()");
		VoiceSearchManager.getInstance().start(this);
		voiceButton.setAlpha(255);
		voiceButton.startBreath();
		KxLog.logVerbose(TAG, "mVoiceSearchButton.startRecord()");
		setStatusText(R.string.status_recording);
		resultLayout.setVisibility(View.GONE);
		state = STATE_RECORDING;
		handler.postDelayed(detectRunnable, RECORD_DELAY);
		speechEnded = false;
		readyForInput = true;
		resultShown = false;
	}

	/**
	 * Moves to STATE_DETECTING only when the network is available: it plays the end cue, shows the
	 * idle icon and arms timeoutRunnable for DETECT_TIMEOUT (30 s). Without network nothing
	 * changes and the state stays as it was.
	 */
	final void startDetect() {
		KxLog.logVerbose(TAG, "startDetect()");
		if (Util.isNetworkAvailable(this)) {
			soundPool.play(endSoundId, 1, 1, 0, 0, 1);
			voiceButton.showIdleIcon();
			setStatusText(R.string.status_detecting);
			state = STATE_DETECTING;
			handler.postDelayed(timeoutRunnable, DETECT_TIMEOUT);
		}
	}

	/**
	 * Stops the manager, resets the button and text to idle, and removes a pending timeoutRunnable
	 * so it cannot fire after the cancel.
	 */
	final void cancelRecording() {
		KxLog.logVerbose(TAG, "cancel()");
		VoiceSearchManager.getInstance().stop();
		voiceButton.hideIcon();
		setStatusText(R.string.status_idle);
		state = STATE_IDLE;
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void onRecordStart() {
		KxLog.logVerbose(TAG, "onRecordStart");
		// Plays at volume 1 on both channels, priority 0, no loop and normal rate.
		soundPool.play(startSoundId, 1, 1, 0, 0, 1);
	}

	@Override
	public void onRecordStop() {
		KxLog.logVerbose(TAG, "onRecordStop()");
	}
	
	@Override
	public void onProgress(final int level) {
		// Views may only be changed on the main thread, so each manager callback that touches the
		// UI goes through runOnUiThread.
		runOnUiThread(new WaveLevelTask(this, level));
	}

	@Override
	public void onPartialResult(String partialText) {
		runOnUiThread(new VoiceSearchToastRunnable(this, partialText));
	}

	@Override
	public void onMatchFinish(List matchs, String query, int index) {
		KxLog.logVerbose(TAG, "onMatchFinish matchItems = " + matchs);
		runOnUiThread(new VoiceSearchResultRunnable(this, matchs));
	}

	@Override
	public void onNetworkChanged(boolean available) {
		KxLog.logVerbose(TAG, "onNetWorkChanged:" + available);
		runOnUiThread(new NoNetworkTask(this, available));
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onStartSearch() {
		KxLog.logVerbose(TAG, "onStartSearch()");
		runOnUiThread(new TimeoutTask(this));
	}

	@Override
	public void onNoSpeechStop() {
		KxLog.logVerbose(TAG, "onNoSpeachStop()");
		runOnUiThread(new VoiceSearchInvalidRunnable(this));
		
	}

	@Override
	public void onTooShortStop() {
		KxLog.logVerbose(TAG, "onTooShortStop()");
		runOnUiThread(new VoiceSearchErrorRunnable(this));
	}

	@Override
	public void onOtherError() {
		KxLog.logVerbose(TAG, "onOtherError()");
		runOnUiThread(new VoiceSearchTimeoutRunnable(this));
	}

	@Override
	public void onFlingDown() {
		// A downward fling on the top bar closes the screen with the same exit animation as the
		// back key and counts a vc_close statistic.
		finish();
		overridePendingTransition(R.anim.anim_null, R.anim.slide_out_top_fast);
		KxStatisticsLog.increment("vc_close");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asr_find_contact_layout);
		// Configures the manager singleton before this activity registers as its listener. The
		// manager also subscribes to network changes through KxService, which onDestroy undoes.
		VoiceSearchManager.getInstance().init("112",
				Util.getDeviceId(this),
				5);
		VoiceSearchManager.getInstance().addListener(this);
		KxService.addNetWorkChangedListener(VoiceSearchManager.getInstance());
		initSounds();
		initViews();
		// Whatever initRunnable does starts INIT_DELAY (700 ms) after the layout is set.
		handler.postDelayed(initRunnable, INIT_DELAY);
		// The hardware volume keys then adjust STREAM_MUSIC, the stream the cue sounds play on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		// Cancels an active session first. It then releases the sound pool, detaches from the
		// manager and network events registered in onCreate, and destroys the engine last.
		super.onDestroy();
		if (state != STATE_IDLE) {
			cancelRecording();
		}
		soundPool.release();
		VoiceSearchManager.getInstance().removeListener(this);
		KxService.removeNetWorkChangedListener(VoiceSearchManager.getInstance());
		VoiceSearchManager.getInstance().destroyEngine();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.anim_null, R.anim.slide_out_top_fast);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (state != STATE_IDLE) {
			cancelRecording();
		}
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

    /**
     * Voice-button tap handler that steps the state machine: from idle it starts recording, from
     * recording it either moves to detection or cancels, and from detecting it cancels.
     */
    static class viewOnClickListener implements View.OnClickListener {
        final VoiceSearchActivity activity;

        viewOnClickListener(VoiceSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            // A tap within 500 ms of the previous one is dropped but still updates lastClickTime.
            // Example: taps at 0, 300 and 700 ms drop both 300 (300 < 500) and 700 (700 - 300 =
            // 400 < 500).
            if (time - this.activity.lastClickTime < 500) {
                this.activity.lastClickTime = time;
                return;
            }
            this.activity.lastClickTime = time;
            // The case labels are the raw values of STATE_RECORDING (10001), STATE_DETECTING
            // (10002) and STATE_IDLE (10000).
            switch (this.activity.state) {
                case 10001:
                    // Once speech has ended, a tap starts detection and resumes the recorder.
                    // Otherwise, with network, it cancels and plays the end cue; without network
                    // the tap does nothing.
                    if (this.activity.speechEnded) {
                        this.activity.startDetect();
                        VoiceSearchManager.getInstance().resumeRecorder();
                        return;
                    } else if (Util.isNetworkAvailable(this.activity)) {
                        this.activity.cancelRecording();
                        this.activity.soundPool.play(this.activity.endSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        return;
                    } else {
                        return;
                    }
                case 10002:
                    // While detecting, a tap cancels only when the network is available.
                    if (Util.isNetworkAvailable(this.activity)) {
                        this.activity.cancelRecording();
                        return;
                    }
                    return;
                case 10000:
                    // From idle, a tap starts a new recording and counts a vc_retry.
                    this.activity.startRecord();
                    KxStatisticsLog.increment("vc_retry");
                    return;
                default:
                    return;
            }
        }
    }
}
