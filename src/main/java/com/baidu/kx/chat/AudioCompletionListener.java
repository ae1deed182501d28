/*
 * Stops and then releases a MediaPlayer when its playback completes, so each player started for an
 * audio message is freed once it finishes.
 */
package com.baidu.kx.chat;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioMessage audioMessage;

    AudioCompletionListener(AudioMessage message) {
        this.audioMessage = message;
    }

    @Override
    public void onCompletion(MediaPlayer p) {
        p.stop();
        p.release();
    }
}
