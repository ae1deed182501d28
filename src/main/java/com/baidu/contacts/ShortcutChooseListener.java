/*
 * Handles the result of the shortcut picker: cancelling saves hasCreateShortCut as true in the
 * config, and confirming installs the chosen shortcuts. In both cases the activity is then moved
 * to the back.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilShortcut;

import java.util.List;

class ShortcutChooseListener implements UtilShortcut.ShortcutChooseListener {
    ShortcutChooseListener(Baidukx activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel() {
        UtilConfig.putBoolean("hasCreateShortCut", true);
        UtilConfig.save();
        activity.moveToBack();
    }

    @Override
    public void onConfirm(List shortcuts) {
        UtilShortcut.installShortcuts(activity.getApplicationContext(), shortcuts);
        activity.moveToBack();
    }

    final Baidukx activity;
}
