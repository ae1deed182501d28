/*
 * Dialog button handler that only dismisses the dialog; showDeviceIdDialog uses it for its OK
 * button.
 */
package com.baidu.kx.calllog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
