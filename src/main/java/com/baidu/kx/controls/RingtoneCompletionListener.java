/*
 * Completion callback for ringtone playback. When a track ends, it stops and releases the player
 * and clears the shared playing flag in RingtoneHelper. A null player leaves the flag set.
 */
package com.baidu.kx.controls;

import android.media.MediaPlayer;

import com.baidu.sim.util.KxLog;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    private final RingtonePlayTask manager;

    RingtoneCompletionListener(RingtonePlayTask ringtonemanager) {
        super();
        manager = ringtonemanager;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        KxLog.logVerbose("KxRingtoneManager",
                "callback to be invoked when the end of a media source has been reached during playback.");
        if (mediaplayer != null) {
            mediaplayer.stop();
            mediaplayer.release();
            RingtoneHelper.playing = false;
        }
    }
}
