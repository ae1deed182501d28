/*
 * Runnable that restarts detection only while the voice search activity is still in state 10001.
 */
package com.baidu.contacts;

class TimeoutTask implements Runnable {
    TimeoutTask(VoiceSearchActivity activity1) {
        activity = activity1;
    }

    public void run() {
        if (activity.state == 10001)
            activity.startDetect();
    }

    final VoiceSearchActivity activity;
}
