/*
 * Plays a voice message from its source with the Android MediaPlayer at full volume. It registers
 * a completion listener that releases the player when playback ends. Audio messages are file
 * messages whose type is fixed to audio/mp3.
 */
package com.baidu.kx.chat;

import android.media.MediaPlayer;

import com.baidu.sim.util.KxLog;

import java.io.IOException;
import java.util.Date;

public class AudioMessage extends FileMessage {
    private static final String TAG = "KxAudioMessage";

    public AudioMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String source, String localPath, int size, String content, Date expireDate, Date updateDate,
            String ext, String title, int status2) {
        super(messageId, address, date, body, status, type, readState, thread, "audio/mp3", source, localPath, size,
                content, expireDate, updateDate, ext, title);
        // Assigned after super so it overrides FileMessage's default of -1; the factory passes the
        // duration here.
        this.status2 = status2;
    }

    public void play() {
        // Without a source there is nothing to load, so it logs and returns before any player is
        // created.
        if (getSource() == null) {
            KxLog.logVerbose(TAG, "play ERROR: src is null");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getSource());
            player.setVolume(1.0f, 1.0f);
            // prepare() is the blocking form, so play() waits here until the source is loaded
            // before starting.
            player.prepare();
            player.setOnCompletionListener(new AudioCompletionListener(this));
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
