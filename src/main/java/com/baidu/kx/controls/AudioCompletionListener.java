package com.baidu.kx.controls;

import android.media.MediaPlayer;

/**
 * 音频播放完成监听器
 *
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final MmsAudioPlayer player;

    AudioCompletionListener(MmsAudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.player.stopAndReset();
    }
}
