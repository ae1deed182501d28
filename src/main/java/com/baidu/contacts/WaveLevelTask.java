/*
 * Applies one reported voice level to VoiceSearchActivity.
 */
package com.baidu.contacts;

import com.baidu.sim.util.KxLog;

class WaveLevelTask implements Runnable {
    WaveLevelTask(VoiceSearchActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    public void run() {
        // A level above 100 while input is awaited ends the speech once: readyForInput is cleared,
        // so later high levels do not post retryRunnable again.
        if (level > 100 && activity.readyForInput) {
            activity.speechEnded = true;
            activity.readyForInput = false;
            activity.handler.postDelayed(activity.retryRunnable, 50);
        }
        if (activity.resultShown) {
            activity.voiceButton.updateVoiceLevel(level);
            KxLog.logVerbose("VoiceSearchActivity", "onDisplayWaveLevel:" + level);
        }
    }

    final VoiceSearchActivity activity;
    final int level;
}
