package com.baidu.kx.controls;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.baidu.sim.util.KxLog;

import java.io.IOException;

/**
 * 铃声播放器
 * 
 */
final class RingtonePlayTask implements Runnable {

    final Context context;

    RingtonePlayTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (RingtoneHelper.lock) {
            Uri soundUri = RingtoneHelper.getRingtoneUri();
            
            if (null == soundUri) {
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION);
            }
            
            if (null != soundUri) {
                KxLog.logVerbose("KxRingtoneManager", "play ringtone " + soundUri);
                if (null != RingtoneHelper.player) {
                    RingtoneHelper.stopRingtone();
                }
                RingtoneHelper.player = new MediaPlayer();
                try {
                    RingtoneHelper.player.setDataSource(context, soundUri);
                    RingtoneHelper.player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    RingtoneHelper.player.setLooping(false);
                    RingtoneHelper.player.prepare();
                    RingtoneHelper.playing = true;
                    RingtoneHelper.player
                            .setOnCompletionListener(new RingtoneCompletionListener(this));
                    RingtoneHelper.player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
