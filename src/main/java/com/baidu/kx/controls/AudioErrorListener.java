package com.baidu.kx.controls;

import android.media.MediaPlayer;

import com.baidu.sim.util.KxLog;

/**
 * 音频播放出错监听器
 *
 */
class AudioErrorListener implements MediaPlayer.OnErrorListener {

    final MmsAudioPlayer player;

    AudioErrorListener(MmsAudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        KxLog.logVerbose("MmsMediaPlayer", "Error occurred while playing audio.");
        this.player.stopAndReset();
        return true;
    }
}
