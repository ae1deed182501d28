/*
 * Drives press-to-record voice messages for an input view. A press on the record button, debounced
 * to 800 ms, switches the UI to recording mode, schedules RecordTimeoutTask for 60 s and starts
 * the shared Recorder. A recording ends in one of three ways: the draft layout reports finish
 * (send) or cancel, or the timeout sets state 4, which onStateChanged turns into a send and a
 * reset. Each Recorder state change returns through onStateChanged, which manages the pending
 * timeout, schedules RecorderHandler's 50 ms reset and refreshes the status view.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;

import java.io.File;

public class RecorderController
        implements android.view.View.OnTouchListener, AudioInputDraftLayout.OnAudioRecorderActionListener, InputLayout.OnScrollListener, Recorder.OnStateChangedListener {
    private static final String TAG = "RecorderController";
    private TextView hintText;
    private AudioInputButton recordButton;
    private Context context;
    private InputViewController host;
    private RecordStatusView statusView;
    private AudioInputDraftLayout draftLayout;
    private InputLayout inputLayout;
    /**
     * Set only when sendRecordingFile accepts a recording; exposed through getRecordFilePath
     * together with recordDuration.
     */
    private String recordFilePath;
    private int recordDuration;
    /**
     * A single RecordTimeoutTask instance, so that every removeCallbacks call cancels exactly the
     * timeout that was posted.
     */
    private Runnable stopTask;
    private int state;
    private Handler handler;
    /**
     * Time in ms of the last press, whether or not it was accepted; package-private so
     * RecorderHandler can clear it to 0.
     */
    long lastClickTime;
    /**
     * Kept so that repeated too-short recordings reuse one toast instead of creating a new one
     * each time.
     */
    private Toast recordToast;
    private Toast tooShortToast;

    /**
     * The handler is created here, so it is bound to the constructing thread's Looper, and the
     * timeout and the 50 ms reset run on that thread. Views are looked up through the host, and
     * the stored context is replaced with the application context at the end.
     */
    public RecorderController(InputViewController host) {
        this.context = null;
        this.host = null;
        this.statusView = null;
        this.recordFilePath = null;
        this.recordDuration = 0;
        this.stopTask = new RecordTimeoutTask(this);
        this.state = 0;
        this.handler = new RecorderHandler(this);

        this.host = host;
        // Heard until InputViewController.release removes it from the Recorder.
        Recorder.getInstance().setOnStateChangedListener(this);
        this.statusView = ((RecordStatusView) this.host.findView(R.id.recordstatusview));
        this.recordButton = ((AudioInputButton) this.host.findView(R.id.audio_msg_send));
        this.hintText = ((TextView) this.host.findView(R.id.audio_input_button_tv));
        this.draftLayout = ((AudioInputDraftLayout) this.host.findView(R.id.mAudioInputDraftLayout));
        this.draftLayout.setmAudioRecorderActionListener(this);
        this.inputLayout = ((InputLayout) this.host.findView(R.id.msg_send_layout));
        this.inputLayout.setmOnScrollListener(this);
        if (this.recordButton != null) {
            this.recordButton.setOnTouchListener(this);
        }

        this.context = this.host.getContext().getApplicationContext();
    }

    /**
     * Hides the status view (GONE) when the Recorder is idle in state 0, and always passes the
     * current state to showState. If the view was not found, it only logs.
     */
    private void updateStatusView() {
        if (this.statusView == null) {
            KxLog.logVerbose("RecorderController", "mRecordStatusview is null");
        } else {
            if (Recorder.getInstance().getState() == 0) {
                this.statusView.setVisibility(8);
            }

            this.statusView.showState(Recorder.getInstance().getState());
        }
    }

    /**
     * Acts only while recording (state 1) or at timeout (state 4), and first cancels the pending
     * timeout. A duration below 1 stops the Recorder with code 2 and shows the too-short toast.
     * Otherwise the duration and path are stored. Only if the path ends in .amr and the file
     * exists is the host switched to send mode 3 and told to send.
     */
    private void sendRecordingFile() {
        if ((Recorder.getInstance() != null) && ((Recorder.getInstance().getState() == 1) || (Recorder.getInstance().getState() == 4))) {
            this.handler.removeCallbacks(this.stopTask);
            int duration = Recorder.getInstance().getDuration();

            KxLog.logVerbose(TAG, new StringBuilder().append("sendRecordingFile,duration: ").append(duration).toString());
            if (duration < 1) {
                Recorder.getInstance().stopRecording(2);
                if (this.tooShortToast == null) {
                    this.tooShortToast = Toast.makeText(context, R.string.msg_audio_short, Toast.LENGTH_SHORT);
                }

                this.tooShortToast.cancel();
                this.tooShortToast.show();
            } else {
                this.recordDuration = duration;
                this.recordFilePath = Recorder.getInstance().getFilePath();
                if ((this.recordFilePath != null) && (this.recordFilePath.endsWith(".amr")) && (new File(this.recordFilePath).exists())) {
                    this.host.setSendMode(3);
                    this.host.triggerSend();
                }
            }
        }
    }

    /**
     * Cancels only an active recording in state 1: it drops the pending timeout and stops the
     * Recorder with code 3. In any other state it does nothing.
     */
    private void cancelRecording() {
        if ((Recorder.getInstance() != null) && (Recorder.getInstance().getState() == 1)) {
            this.handler.removeCallbacks(this.stopTask);
            Recorder.getInstance().stopRecording(3);
        }
    }

    /**
     * Hides the hint, swaps the button background, scrolls the draft layout back to 0,0 and lets
     * the input layout scroll. showNormalUi reverses the background, the hint and the scroll flag.
     */
    private void showRecordingUi() {
        this.hintText.setVisibility(8);
        this.recordButton.setBackgroundResource(R.drawable.audio_input_btn_normal2);
        this.draftLayout.scrollTo(0, 0);
        this.inputLayout.setCanScroll(true);
    }

    /**
     * Called when the input layout finishes a scroll; it restores the idle UI.
     */
    @Override
    public void onFinishScroll2() {
        showNormalUi();
        KxLog.logDebug("RecorderController", "onFinishScroll()");
    }

    @Override
    public void onScroll(int distance) {
    }

    /**
     * Works from the Recorder's current state, not the argument, which is only logged. State 0
     * drops the timeout. States 2 and 3 schedule message 2091 for 50 ms later, which
     * RecorderHandler uses to reset to 0 and clear the debounce. State 4 sends the file and resets
     * to 0 at once. The status view is updated in every case.
     */
    @Override
    public void onStateChanged(int state) {
        KxLog.logVerbose(TAG, new StringBuilder().append("onStateChanged:").append(state).toString());
        switch (Recorder.getInstance().getState()) {
            case 0: {
                this.handler.removeCallbacks(this.stopTask);
                break;
            }
            case 2:
            case 3: {
                this.handler.sendEmptyMessageDelayed(2091, 50);
                break;
            }
            case 4: {
                sendRecordingFile();
                Recorder.getInstance().changeState(0);
                break;
            }
            default:
                break;
        }

        updateStatusView();
    }

    /**
     * The draft layout reports that the user finished; sendRecordingFile then chooses between
     * sending and the too-short path.
     */
    @Override
    public void onRecordFinish() {
        sendRecordingFile();
    }

    /**
     * Any error drops the pending timeout. Codes 1, 2, 4, 5 and 6 each show their own toast; any
     * other code shows nothing.
     */
    @Override
    public void onError(int error) {
        KxLog.logVerbose(TAG, new StringBuilder().append("onError:").append(error).toString());
        this.handler.removeCallbacks(this.stopTask);
        switch (error) {
            case 1: {
                Toast.makeText(this.context, R.string.msg_audio_sdcard_invailable, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Toast.makeText(this.context, R.string.msg_audio_init_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                Toast.makeText(this.context, R.string.msg_audio_sdcard_full, Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                Toast.makeText(this.context, R.string.msg_audio_file_failure, Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                Toast.makeText(this.context, R.string.msg_audio_file_delete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The cancel toast is shown even when cancelRecording found no active recording to stop.
     */
    @Override
    public void onRecordCancel() {
        cancelRecording();
        Toast.makeText(this.context, R.string.msg_audio_record_cancel, Toast.LENGTH_SHORT).show();
    }

    public String getRecordFilePath() {
        return this.recordFilePath;
    }

    public int getRecordDuration() {
        return this.recordDuration;
    }

    /**
     * Restores the idle button background and hint and stops the input layout from scrolling; the
     * draft layout's scroll position is left unchanged.
     */
    public void showNormalUi() {
        this.recordButton.setBackgroundResource(R.drawable.audio_input_btn_selector);
        this.hintText.setVisibility(0);
        this.inputLayout.setCanScroll(false);
    }

    /**
     * Only ACTION_DOWN (0) on the record button starts recording, and false is always returned so
     * the button's own touch handling still runs. A press under 800 ms after the previous one is
     * ignored but still updates lastClickTime, so a run of rapid taps keeps extending the window.
     * Example: with presses at 1000, 1500 and 2200 ms, only the press at 1000 starts recording,
     * since the gaps of 500 and 700 are both under 800.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (view.getId()) {
            case R.id.audio_msg_send:
                if (motion.getAction() == 0) {
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - this.lastClickTime < 800) {
                        this.lastClickTime = clickTime;
                        return false;
                    }

                    this.lastClickTime = clickTime;
                    showRecordingUi();

                    this.handler.postDelayed(this.stopTask, 60000);
                    Recorder.getInstance().startRecording(this.context);
                }
                break;
        }

        return false;
    }
}
