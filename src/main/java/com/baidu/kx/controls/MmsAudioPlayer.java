package com.baidu.kx.controls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.baidu.sim.util.KxLog;

import java.io.IOException;

/**
 * 音频播放器
 *
 */
public class MmsAudioPlayer {

    private static final String TAG = "MmsMediaPlayer";

    private static MmsAudioPlayer instance = null;
    private MediaPlayer mediaPlayer;
    private static VideoView videoView = null;

    /**
     * 上下文
     */
    private static Context context;

    private boolean playing;

    private MmsAudioPlayer(Context context) {
        playing = false;
        this.mediaPlayer = null;
        this.context = context;
    }

    /**
     * 单例获取方法
     * @param context 上下文
     * @return 音频播放器实例
     */
    public static MmsAudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MmsAudioPlayer(context);
        }
        return instance;
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } finally {
                mediaPlayer = null;
            }
        }
    }

    /**
     * stop audio and reset state
     */
    public synchronized void stopAndReset() {
        try {
            stopPlayer();
        } finally {
            playing = false;
        }
    }

    public synchronized void preload(Uri aUri) {
    }

    /**
     * play audio
     * @param aUri file uri
     */
    public synchronized void play(Uri aUri) {
        if (aUri == null || playing) {
            //if playing, just ignore the 2nd play action
            return;
        }
        if (aUri == null)
            return;

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, aUri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            KxLog.logVerbose(TAG, e.toString());
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            mediaPlayer.setOnErrorListener(new AudioErrorListener(this));
            playing = true;
            mediaPlayer.start();
        }
    }
}
