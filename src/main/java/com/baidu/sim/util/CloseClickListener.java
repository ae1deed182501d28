/*
 * Removes the overlay held in OverlayManager's topView by calling hideImage when the close button
 * is tapped.
 */
package com.baidu.sim.util;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final OverlayManager manager;

    CloseClickListener(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.hideImage();
    }

}
