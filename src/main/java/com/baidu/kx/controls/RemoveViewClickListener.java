/*
 * On click, removes the stored item view from the controller's window manager; the clicked view
 * argument is not used.
 */
package com.baidu.kx.controls;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
    final MsgPopWindowController controller;
    final View itemView;

    RemoveViewClickListener(MsgPopWindowController controller, View v) {
        this.controller = controller;
        itemView = v;
    }

    @Override
    public void onClick(View v) {
        controller.windowManager.removeView(itemView);
    }
}
