/*
 * Removes the tip overlay when it is tapped, cancelling its pending timeout through hideTip.
 */
package com.baidu.sim.util;

import android.view.View;

class TipClickListener implements View.OnClickListener {

    final OverlayManager manager;

    TipClickListener(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        manager.hideTip();
    }

}
