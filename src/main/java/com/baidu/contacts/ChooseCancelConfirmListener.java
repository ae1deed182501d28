/*
 * Confirmation callback that starts deletion of the selected contacts on the multi-choose screen
 * once the user confirms; the data argument is ignored.
 */
package com.baidu.contacts;

import com.baidu.sim.util.UtilDialog.ConfirmListener;

class ChooseCancelConfirmListener implements ConfirmListener {
    final MultiChooseDelActivity activity;

    ChooseCancelConfirmListener(MultiChooseDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final Object data) {
        activity.deleteSelectedContacts();
    }
}
