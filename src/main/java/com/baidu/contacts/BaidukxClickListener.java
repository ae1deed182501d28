/*
 * Click handler that asks the Baidukx activity to hide its guide, whichever view was tapped.
 */
package com.baidu.contacts;

import android.view.View;

class BaidukxClickListener implements android.view.View.OnClickListener {
    BaidukxClickListener(Baidukx activity1) {
        activity = activity1;
    }

    public void onClick(View view) {
        activity.hideGuide();
    }

    final Baidukx activity;
}
