/*
 * A lazily created singleton owns the one MediaRecorder, the one MediaPlayer, a numeric state and
 * a list of listeners. Every transition goes through changeState or stopRecording, which release
 * the resource of the state being left and then tell listeners. A recording runs from
 * startRecording until getFilePath, stopRecording or any other state change. A playback runs from
 * startPlayback until stop, completion, a new recording or another state change. Only the listener
 * list is guarded by a lock; state, recorder and player are plain fields.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The one push-to-talk recorder and player of voice messages (.amr files). States: 0 idle, 1
 * recording, 2 stopped as too short, 3 cancelled, 4 recording ended to be sent, 5 playing, 6
 * waiting for a voice message to download before it plays. Listeners hear each change and each
 * error: 1 no SD card, 2 the recorder failed to start, 4 the SD card is full, 5 the file could
 * not be made or read, 6 the file to play is gone.
 */
public class Recorder implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "Recorder";

    /**
     * Room kept free for one clip: 60 s of AMR at 12.2 kbit/s is under 100 KB.
     */
    private static final int CLIP_SPACE = 100 * 1024;

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static Recorder instance;

    private int state = 0;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Kept after a recording ends so getFilePath can hand it on. It is nulled when the clip is
     * deleted or the recorder fails to start, and replaced by the next recording.
     */
    private String filePath;
    private String sourcePath;
    /**
     * startTime is set when a recording begins. stopTime stays 0 while it runs and is set when
     * finishRecording ends it; getDuration reads both.
     */
    private long startTime;
    private long stopTime;
    /**
     * Raw list guarded by its own monitor; callbacks always run on a copy.
     */
    private final List listeners = new ArrayList();

    /**
     * Hears the recorder's state changes and errors.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);
    }

    private Recorder() {
    }

    public static synchronized Recorder getInstance() {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * Adds a listener; one that is already there is not added twice.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(OnStateChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List listenersCopy() {
        synchronized (listeners) {
            // Iterating a copy lets a listener add or remove listeners during a callback, and
            // keeps the callbacks outside the lock.
            return new ArrayList(listeners);
        }
    }

    private void notifyState(int newState) {
        for (Iterator it = listenersCopy().iterator(); it.hasNext();) {
            ((OnStateChangedListener) it.next()).onStateChanged(newState);
        }
    }

    private void notifyError(int error) {
        KxLog.logVerbose(TAG, "error " + error);
        for (Iterator it = listenersCopy().iterator(); it.hasNext();) {
            ((OnStateChangedListener) it.next()).onError(error);
        }
    }

    /**
     * Moves to a new state: leaving state 1 ends the recording (its file is complete), leaving
     * state 5 ends the playback. Listeners hear only real changes.
     */
    public void changeState(int newState) {
        // A repeated state is a no-op, so nothing is released twice and listeners hear no echo.
        if (newState == state) {
            return;
        }
        // The old resource is released before state changes and listeners are called, so a
        // listener reacting to the change finds the recording file closed.
        if (state == 1) {
            finishRecording();
        }
        if (state == 5) {
            releasePlayer();
        }
        state = newState;
        notifyState(newState);
    }

    /**
     * Starts recording a new .amr file in the audio folder; any playback stops first.
     */
    public void startRecording(Context context) {
        // A second start while recording is ignored, which keeps a single MediaRecorder alive.
        if (state == 1) {
            return;
        }
        // Going through changeState releases the player and lets listeners hear state 0 before
        // state 1.
        if (state == 5) {
            changeState(0);
        }
        if (!Util.isSdcardAvailable()) {
            notifyError(1);
            return;
        }
        if (!Util.hasEnoughSpace(CLIP_SPACE)) {
            notifyError(4);
            return;
        }
        File dir = new File(Util.getAudioDir());
        // mkdirs runs only when the folder is missing; a failure is reported as error 5.
        if (!dir.exists() && !dir.mkdirs()) {
            notifyError(5);
            return;
        }
        // The file name carries the start time in milliseconds, giving s_ followed by that number
        // and .amr.
        filePath = new File(dir, "s_" + System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "startRecording failed " + e);
            recorder.release();
            recorder = null;
            new File(filePath).delete();
            filePath = null;
            notifyError(2);
            return;
        }
        // Timing starts only after start() succeeded. stopTime 0 marks the recording as running
        // for getDuration.
        startTime = System.currentTimeMillis();
        stopTime = 0;
        // The state changes last, so every early return above leaves it untouched.
        changeState(1);
    }

    private void finishRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet; the file is then of no use
            KxLog.logVerbose(TAG, "stop failed " + e);
        }
        // Release runs even when stop threw, so the MediaRecorder is never left open.
        recorder.release();
        recorder = null;
        // From here on getDuration uses this time instead of the clock.
        stopTime = System.currentTimeMillis();
    }

    /**
     * Ends the recording with the given state: 2 (too short) and 3 (cancelled) also delete the
     * clip.
     */
    public void stopRecording(int newState) {
        if (state == 1) {
            finishRecording();
        }
        // State 4 (ended to be sent) keeps the file. Only too short and cancelled recordings are
        // deleted.
        if ((newState == 2 || newState == 3) && filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
        // Unlike changeState, listeners hear the new state even when it equals the old one.
        state = newState;
        notifyState(newState);
    }

    /**
     * The length of the current or last recording, in whole seconds.
     */
    public int getDuration() {
        if (startTime == 0) {
            return 0;
        }
        // A recording started at 10 000 ms and stopped at 17 500 ms gives 7 seconds. Division
        // truncates, and while recording the current time is used instead of stopTime.
        long end = (state == 1 || stopTime == 0) ? System.currentTimeMillis() : stopTime;
        return (int) ((end - startTime) / 1000);
    }

    /**
     * The file of the last recording. A recording still running ends here, so the file is complete
     * when it is handed on, and the recorder goes back to idle.
     */
    public String getFilePath() {
        if (state == 1) {
            // changeState ends the recorder, so the file is complete, and listeners hear state 0.
            changeState(0);
        }
        return filePath;
    }

    /**
     * The file being played, or null.
     */
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Plays a voice message's file; another clip that is playing stops first. Nothing plays while
     * recording.
     */
    public void startPlayback(String path) {
        // A null path or an active recording makes this a silent no-op.
        if (path == null || state == 1) {
            return;
        }
        if (!new File(path).exists()) {
            notifyError(6);
            return;
        }
        // The old player goes first. This also clears sourcePath; the state is not changed here,
        // so listeners hear no state 0 in between.
        releasePlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "startPlayback failed " + e);
            mediaPlayer.release();
            // Only the new player is released; error 5 covers any failure in setting it up or
            // starting it.
            notifyError(5);
            return;
        }
        // The player is stored only once it has started, so onCompletion's identity check matches
        // only the live player.
        player = mediaPlayer;
        sourcePath = path;
        if (state == 5) {
            // already playing another clip: listeners still learn the new source
            notifyState(5);
        } else {
            changeState(5);
        }
    }

    /**
     * Stops the playback of this file, if it is the one playing.
     */
    public void stop(String path) {
        // Only the clip that is playing can be stopped this way; a request for any other path is
        // ignored.
        if (state == 5 && path != null && path.equals(sourcePath)) {
            changeState(0);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                KxLog.logVerbose(TAG, "player stop " + e);
            }
            player.release();
            player = null;
        }
        // Cleared even when no player was open.
        sourcePath = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completion from a player that has already been replaced is ignored.
        if (mp == player) {
            changeState(0);
        }
    }
}
