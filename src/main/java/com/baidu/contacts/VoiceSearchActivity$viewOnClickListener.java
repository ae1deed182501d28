package com.baidu.contacts;

import android.view.View;

import com.baidu.kx.audio.VoiceSearchManager;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

class VoiceSearchActivity$viewOnClickListener implements View.OnClickListener {
    final VoiceSearchActivity activity;

    VoiceSearchActivity$viewOnClickListener(VoiceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // A click less than 500 ms after the previous one is ignored, and it also restarts the 500
        // ms window, so steady rapid tapping never gets through.
        if (time - this.activity.lastClickTime < 500) {
            this.activity.lastClickTime = time;
            return;
        }
        this.activity.lastClickTime = time;
        // The cases are STATE_RECORDING (10001), STATE_DETECTING (10002) and STATE_IDLE (10000).
        switch (this.activity.state) {
            case 10001:
                // Once speech has ended, a tap moves on to detecting instead of cancelling.
                if (this.activity.speechEnded) {
                    this.activity.startDetect();
                    VoiceSearchManager.getInstance().resumeRecorder();
                    return;
                } else if (Util.isNetworkAvailable(this.activity)) {
                    this.activity.cancelRecording();
                    this.activity.soundPool.play(this.activity.endSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    return;
                } else {
                    // Without a network, a tap while recording does nothing.
                    return;
                }
            case 10002:
                if (Util.isNetworkAvailable(this.activity)) {
                    this.activity.cancelRecording();
                    return;
                }
                return;
            case 10000:
                this.activity.startRecord();
                KxStatisticsLog.increment("vc_retry");
                return;
            default:
                return;
        }
    }
}
