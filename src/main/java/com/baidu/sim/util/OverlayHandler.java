/*
 * Applies OverlayManager's overlay changes on the handler's thread when timer tasks post them: 1
 * starts the toast fade, 2 removes the toast, 3 removes the image and 4 removes the tip.
 */
package com.baidu.sim.util;

import android.os.Handler;
import android.os.Message;

class OverlayHandler extends Handler {
    final OverlayManager manager;

    OverlayHandler(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                manager.fadeOut();
                break;
            }

            case 2: {
                manager.hideToast();
                break;
            }

            case 3: {
                manager.hideImage();
                break;
            }

            case 4: {
                manager.hideTip();
                break;
            }

            default: {
                // Unknown codes do nothing unless assertions are enabled.
                assert false;
            }
        }
    }

}
