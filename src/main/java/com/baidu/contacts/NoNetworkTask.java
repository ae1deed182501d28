package com.baidu.contacts;

import com.baidu.sim.util.KxStatisticsLog;

class NoNetworkTask implements Runnable {
    NoNetworkTask(VoiceSearchActivity activity, boolean available) {
        this.activity = activity;
        networkAvailable = available;
    }

    /**
     * When offline, parks the activity in state 10000, stops the pulse and cancels the pending
     * timeout so it cannot fire later.
     */
    public void run() {
        if (!networkAvailable) {
            activity.state = 10000;
            activity.setStatusText(R.string.voice_search_network_error);
            activity.voiceButton.stopBreath();
            activity.handler.removeCallbacks(activity.timeoutRunnable);
            KxStatisticsLog.increment("vc_nonet");
        }
        // The status flag follows the network result either way.
        activity.statusVisible = networkAvailable;
    }

    final VoiceSearchActivity activity;
    final boolean networkAvailable;
}
