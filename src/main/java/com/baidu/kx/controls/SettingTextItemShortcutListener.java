/*
 * Shortcut-chooser callback for the settings text item: confirming installs the chosen shortcuts
 * with the item view's context, and cancelling does nothing.
 */
package com.baidu.kx.controls;

import com.baidu.sim.util.UtilShortcut;

import java.util.List;

class SettingTextItemShortcutListener implements UtilShortcut.ShortcutChooseListener {
    final SettingTextItemView textItemView;

    SettingTextItemShortcutListener(SettingTextItemView view) {
        this.textItemView = view;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(List chosenList) {
        UtilShortcut.installShortcuts(this.textItemView.context, chosenList);
    }
}
