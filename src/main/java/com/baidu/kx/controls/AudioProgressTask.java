/*
 * Runnable that asks its Audio_ProcessView to update its progress each time it is run.
 */
package com.baidu.kx.controls;

class AudioProgressTask implements Runnable {
    
    final Audio_ProcessView progressView;
    
    AudioProgressTask(Audio_ProcessView processView) {
        this.progressView = processView;
    }
    @Override
    public void run() {
        progressView.updateProgress();
    }
}
