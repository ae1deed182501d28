/*
 * Attached by showImage, it removes the tapped image overlay through hideImage before its timeout.
 */
package com.baidu.sim.util;

import android.view.View;

class ToastClickListener implements View.OnClickListener {

    final OverlayManager manager;

    ToastClickListener(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.hideImage();
    }

}
