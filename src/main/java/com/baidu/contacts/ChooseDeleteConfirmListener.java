/*
 * Confirmation callback that starts deletion of the selected call logs on the multi-choose screen
 * once the user confirms; the data argument is ignored.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog.ConfirmListener;

// Confirm listener for delete call logs
class ChooseDeleteConfirmListener implements ConfirmListener {

    final MultiChooseDelActivity activity;

    ChooseDeleteConfirmListener(MultiChooseDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final Object data) {
        activity.deleteSelectedCallLogs();
    }
};
